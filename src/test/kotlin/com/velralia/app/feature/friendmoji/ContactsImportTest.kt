/*
 * Feeds the app's ContactRepository from ContentProviders registered in the test under
 * ContactsContract.AUTHORITY. It then checks the names that ContactItemViewDataRepository emits.
 * TestContactsProvider answers only the contacts URI, with two fixed rows.
 * ChangingContactsProvider reads its rows from a mutable companion list, so a test can change the
 * address book between two refresh calls. Each test registers its provider and activates
 * AppMetrica. It then resolves the repositories from the application's Kodein container,
 * refreshes, and reads the first emission of the contacts observable.
 */
package com.velralia.app.feature.friendmoji

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.YandexMetricaConfig
import com.velralia.core.data.repository.ContactItemViewDataRepository
import com.velralia.core.data.repository.ContactRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.KodeinAware
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The device's contacts come into the friends list. */
@RunWith(RobolectricTestRunner::class)
class ContactsImportTest {

    /** The address book of this test: two contacts, Ann with a photo. */
    open class TestContactsProvider : ContentProvider() {
        /**
         * Returning true reports the provider as loaded.
         */
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor {
            // The cursor gets exactly the columns the caller asks for; URIs other than the
            // contacts URI get this empty cursor.
            val cursor = MatrixCursor(projection)
            if (uri == ContactsContract.Contacts.CONTENT_URI) {
                // Values are keyed by column name. A requested column missing from this map yields
                // null in both rows through rows[it]?.get(i), just like Bob's absent photo.
                val rows = mapOf(
                    ContactsContract.Contacts._ID to listOf("1", "2"),
                    ContactsContract.Contacts.DISPLAY_NAME to listOf("Ann Lee", "Bob Stone"),
                    ContactsContract.Contacts.PHOTO_URI to listOf("content://com.android.contacts/contacts/1/photo", null),
                    ContactsContract.Contacts.STARRED to listOf(0, 0),
                    ContactsContract.Contacts.CONTACT_LAST_UPDATED_TIMESTAMP to listOf("100", "200")
                )
                // Row 0 is Ann, whose photo URI is set; row 1 is Bob, who has none.
                for (i in 0..1) cursor.addRow(projection!!.map { rows[it]?.get(i) })
            }
            return cursor
        }
        /**
         * The write methods do nothing. Insert returns null and delete and update report 0 rows,
         * and subclasses inherit this.
         */
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    /** An address book whose names (each its own id, none updated) change between refreshes */
    class ChangingContactsProvider : TestContactsProvider() {
        /**
         * A companion value is set before registration and reaches whatever instance Robolectric
         * creates. Being static, it persists across tests in the same JVM, so each test sets it
         * first.
         */
        companion object { var names = listOf<String>() }
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor {
            val cursor = MatrixCursor(projection)
            // Each name serves as both its id and its display name, and every row has timestamp
            // 100. Columns not handled here come back null.
            if (uri == ContactsContract.Contacts.CONTENT_URI) for (name in names) cursor.addRow(projection!!.map {
                when (it) {
                    ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME -> name
                    ContactsContract.Contacts.STARRED -> 0
                    ContactsContract.Contacts.CONTACT_LAST_UPDATED_TIMESTAMP -> "100"
                    else -> null
                }
            })
            return cursor
        }
    }

    @Test
    fun contactsAddedAheadOfAnImportedOneKeepTheAddressBookOrder() = runBlocking {
        // The first import sees only Zed.
        ChangingContactsProvider.names = listOf("Zed")
        Robolectric.setupContentProvider(ChangingContactsProvider::class.java, ContactsContract.AUTHORITY)
        val app = RuntimeEnvironment.getApplication()
        YandexMetrica.activate(app, YandexMetricaConfig.newConfigBuilder("00000000-0000-0000-0000-000000000000").build())
        val k = (app as KodeinAware).kodein.direct

        k.instance<ContactRepository>().refresh()
        // Amy and Bea are added ahead of the contact already imported.
        ChangingContactsProvider.names = listOf("Amy", "Bea", "Zed")
        k.instance<ContactRepository>().refresh()
        val contacts = k.instance<ContactItemViewDataRepository>().getAllContactsObservable().blockingFirst()
        // The expected list follows the address book, not the order of import, in which Zed came
        // first.
        assertEquals(listOf("Amy", "Bea", "Zed"), contacts.map { it.name })
    }

    @Test
    fun theDevicesContactsAreImportedIntoTheFriendsList() = runBlocking {
        Robolectric.setupContentProvider(TestContactsProvider::class.java, ContactsContract.AUTHORITY)
        val app = RuntimeEnvironment.getApplication()
        // Mira's user properties go to AppMetrica, which the app's analytics start-up (not in the build yet) activates.
        YandexMetrica.activate(app, YandexMetricaConfig.newConfigBuilder("00000000-0000-0000-0000-000000000000").build())
        val k = (app as KodeinAware).kodein.direct

        // A single refresh imports both rows of TestContactsProvider.
        k.instance<ContactRepository>().refresh()
        val contacts = k.instance<ContactItemViewDataRepository>().getAllContactsObservable().blockingFirst()
        assertEquals(listOf("Ann Lee", "Bob Stone"), contacts.map { it.name })
        // Importing alone gives Ann no face, even though she has a photo URI.
        assertNull(contacts[0].faceId)
    }
}
