/*
 * Moves the Room schema from version 53 to 54 by rebuilding the face table with a nullable name, a
 * style column and an is_editable flag, then rebuilding contact_face so that its foreign key
 * points at the new face table. The contact_face rows are held in a plain copy while both tables
 * are replaced, then copied back. The style given to existing faces comes from ProfileStorage,
 * which is resolved through Kodein from the context. That storage must therefore be available when
 * Room runs the migration.
 */
package com.velralia.core.data.room.migration

import android.content.Context
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.velralia.core.ProfileStorage
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance

class RoomDatabaseMigration_53_54(context: Context) : Migration(53, 54), KodeinAware {

    override val kodein: Kodein by closestKodein(context)

    private val profileStorage: ProfileStorage by instance()

    override fun migrate(database: SupportSQLiteDatabase) {
        // CREATE TABLE AS copies only the column data, without keys or indexes, so
        // contact_face_old serves purely as a holding copy.
        database.execSQL("CREATE TABLE contact_face_old AS SELECT contact_id, face_id, face_status FROM contact_face")
        // Dropping contact_face here means no table still references face while it is renamed and
        // dropped.
        database.execSQL("DROP TABLE contact_face")

        database.execSQL("ALTER TABLE face RENAME TO face_old")
        database.execSQL("CREATE TABLE face (id TEXT PRIMARY KEY NOT NULL, icon_url TEXT NOT NULL, version TEXT NOT NULL, name TEXT, `order` INTEGER NOT NULL, `style` TEXT NOT NULL, is_face_myself INTEGER NOT NULL, is_face_friend INTEGER NOT NULL, is_editable INTEGER NOT NULL, is_local INTEGER NOT NULL)")
        // Existing faces all get the profile's current face style
        val style = profileStorage.faceStyle.name
        // Each existing face gets a NULL name, is_editable 1 and the style as a quoted literal, so
        // style X is written as 'X' in every row.
        database.execSQL("INSERT INTO face SELECT face_old.id, face_old.icon_url, face_old.version, NULL, face_old.`order`, '$style', face_old.is_face_myself, face_old.is_face_friend, 1, face_old.is_local FROM face_old")
        database.execSQL("DROP TABLE face_old")
        // The indexes are created only after face_old is dropped, which removes that table's own
        // indexes.
        database.execSQL("CREATE INDEX index_face_order ON face(`order`)")
        database.execSQL("CREATE INDEX index_face_is_face_myself ON face(is_face_myself)")
        database.execSQL("CREATE INDEX index_face_is_face_friend ON face(is_face_friend)")
        database.execSQL("CREATE INDEX index_face_is_local ON face(is_local)")

        // ON DELETE CASCADE on both keys means deleting a contact or a face also deletes its
        // contact_face row.
        database.execSQL("CREATE TABLE contact_face(contact_id TEXT PRIMARY KEY NOT NULL, face_id TEXT, face_status INTEGER NOT NULL, " +
                "FOREIGN KEY(contact_id) REFERENCES contact(id) ON DELETE CASCADE, " +
                "FOREIGN KEY(face_id) REFERENCES face(id) ON DELETE CASCADE)")
        database.execSQL("CREATE INDEX index_contact_face_face_id ON contact_face (face_id)")
        // The rows are restored only after the new face table exists, so that face_id has a table
        // to reference.
        database.execSQL("INSERT INTO contact_face (contact_id, face_id, face_status) SELECT contact_id, face_id, face_status FROM contact_face_old")
        database.execSQL("DROP TABLE contact_face_old")
    }
}
