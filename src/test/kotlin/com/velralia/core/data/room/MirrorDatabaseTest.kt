/*
 * Tests MirrorDatabase's DAOs on a database file opened the app's way, with all of its migrations.
 * The upgrade test first writes a version-46 database into that same file: it replays a schema
 * script, inserts rows in the old format and sets the version. open() then migrates that file. The
 * wrapped context carries a Kodein container with Json and ProfileStorage, which the migrations
 * use.
 */
package com.velralia.core.data.room

import android.content.Context
import android.content.ContextWrapper
import android.database.sqlite.SQLiteDatabase
import androidx.room.Room
import com.velralia.core.ProfileStorage
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.WhatsAppEmoji
import com.velralia.core.data.WhatsAppFace
import com.velralia.core.data.room.entity.FaceRoom
import com.velralia.core.data.room.entity.SharedItemRoom
import com.velralia.core.data.room.entity.StickerPackGboardRoom
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class MirrorDatabaseTest {

    // The migrations that read settings or JSON find them through the context's Kodein container
    private val context = object : ContextWrapper(RuntimeEnvironment.getApplication()), KodeinAware {
        override val kodein = Kodein {
            bind<Json>() with singleton { Json { ignoreUnknownKeys = true } }
            bind<ProfileStorage>() with singleton { ProfileStorage(RuntimeEnvironment.getApplication()) }
        }
    }

    /**
     * Uses the named file rather than an in-memory database, so the upgrade test can prepare that
     * file before Room opens it. allowMainThreadQueries lets the tests call the DAOs directly on
     * the test thread.
     */
    private fun open(): MirrorDatabase = Room.databaseBuilder(context, MirrorDatabase::class.java, MirrorDatabase.NAME)
        .addMigrations(*MirrorDatabase.createMigrationsArray(context))
        .allowMainThreadQueries()
        .build()

    /**
     * order sets the display order: b (0), a (1) and c (2) come back in that order from
     * selectFacesFlowable.
     */
    private fun face(id: String, order: Int) = FaceRoom(id, "icon$id", "v1", null, order, isEditable = true)

    @Test
    fun freshInstallKeepsOneFaceInEachActiveState() {
        val faceDao = open().faceDao
        faceDao.insertFace(face("a", 1))
        faceDao.insertFace(face("b", 0))
        faceDao.insertFace(face("c", 2).copy(style = FaceStyle.ANIME))

        // a gets state 1 first and then loses it to c, because each active state is held by one
        // face at a time.
        faceDao.updateFaceActiveState("a", 1)
        faceDao.updateFaceActiveState("b", 2)
        faceDao.updateFaceActiveState("c", 1)
        assertEquals("c", faceDao.selectFaceMyself()?.id)
        assertEquals(FaceStyle.ANIME, faceDao.selectFaceMyself()?.style)
        // The list is sorted by each face's order field, not by insertion order.
        assertEquals(listOf("b", "a", "c"), faceDao.selectFacesFlowable(false).blockingFirst().map { it.id })

        // Deleting the friend makes the first inactive face, in display order, the friend
        faceDao.deleteFaceWithIdAndProcessActiveStates("b", "c")
        assertEquals("a", faceDao.selectFaceFriend()?.id)
        // Compared as a set, because the flow's order is not asserted. c and a both come back.
        assertEquals(setOf("c", "a"), runBlocking { faceDao.selectFriendFacesFlow().first() }.map { it.id }.toSet())
    }

    @Test
    fun gboardPackKeepsIconStickersAndFaces() {
        val dao = open().stickerPackGboardDao
        val icon = WhatsAppEmoji("1", "smile", null, false, false, emptyList())
        val sticker = WhatsAppEmoji("2", "hug", "d", true, true, listOf("\uD83D\uDE00", "\uD83D\uDE01"))
        val pack = StickerPackGboardRoom("p", "Pack", icon, listOf(sticker), Locale.US, WhatsAppFace("f", "1"), WhatsAppFace("g", "2"))

        dao.insertStickerPack(pack)
        // The second insert of the same id "p" leaves a single row.
        dao.insertStickerPack(pack)

        // Equality shows that the icon, stickers, locale, both faces and the escaped emoji strings
        // survive a round trip through the converters.
        assertEquals(listOf(pack), dao.selectStickerPacks())
        // An unknown id gives null.
        assertNull(dao.selectStickerPack("other"))
    }

    @Test
    fun aSharedItemCountIsStoredForANewPackageAndReplacesAKnownOnesCount() {
        val dao = open().sharedItemDao
        dao.updateSharedItem("com.whatsapp", 5)
        assertEquals(5, dao.getSharedItemUsageCount("com.whatsapp"))
        // The second count replaces the first, so the table keeps one row with count 2.
        dao.updateSharedItem("com.whatsapp", 2)
        assertEquals(listOf(SharedItemRoom("com.whatsapp", 2)), dao.selectAll())
    }

    @Test
    fun upgradeFromVersion46MigratesFacesAndWhatsAppPacks() {
        // The databases folder may not exist yet, so it is created before SQLite opens the file.
        val file = context.getDatabasePath(MirrorDatabase.NAME).apply { parentFile?.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            javaClass.getResourceAsStream("/room/mirror-46.sql")!!.bufferedReader().forEachLine { db.execSQL(it) }
            // VALUES is positional, so the number and order of the values must match the
            // version-46 face table.
            db.execSQL("INSERT INTO face VALUES ('f', 'icon', '3', 'Me', 0, 1, 0, 1, 0)")
            // The JSON columns are passed as bound arguments, in the order of the placeholders.
            db.execSQL(
                "INSERT INTO sticker_pack_whats_app VALUES ('w', 'Pack', ?, ?, 'en-US', ?, NULL)",
                arrayOf(
                    """{"id":"1","emotion":"smile","dyn":null,"friendmoji":false,"animated":false,"emojis":[]}""",
                    """[{"id":"2","emotion":"hug","dyn":null,"friendmoji":false,"animated":false,"emojis":["x"]}]""",
                    """{"id":"f","version":"3"}""",
                )
            )
            // Sets SQLite's user_version, which Room reads to pick the migrations to run from 46
            // upward.
            db.version = 46
        }

        // Faces that had no style take the profile's style
        val profileStorage: ProfileStorage by context.kodein.instance()
        // Opening the file runs the migrations from 46 to the current version.
        val db = open()
        assertEquals(profileStorage.faceStyle, db.faceDao.selectFaceMyself()!!.style)
        val pack = db.stickerPackWhatsAppDao.selectStickerPack("w")!!
        assertEquals("smile", pack.icon.emotion)
        // The stickers column is read back as a list whose one sticker keeps its emojis.
        assertEquals(listOf("x"), pack.stickers.single().emojis)
        // The suspending DAOs run on the same database
        assertFalse(runBlocking { db.stickerPackExternalDao.hasStickerPack("w") })
    }
}
