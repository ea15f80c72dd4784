package com.velralia.core.data.room.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Rebuilds face with new name and is_editable columns, keeping existing faces, and recreates
 * contact_face with foreign keys.
 */
class RoomDatabaseMigration_37_38 : Migration(37, 38) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // contact_face is dropped along with its rows; the table created at the end starts empty.
        database.execSQL("DROP TABLE contact_face")

        // Renaming face first keeps its rows available for the copy below.
        database.execSQL("ALTER TABLE face " +
                "RENAME TO face_old")

        database.execSQL("CREATE TABLE face " +
                "(" +
                        "id TEXT PRIMARY KEY NOT NULL, " +
                        "icon_url TEXT NOT NULL, " +
                        "version TEXT NOT NULL, " +
                        "name TEXT, " +
                        "`order` INTEGER NOT NULL, " +

                        "is_face_myself INTEGER NOT NULL, " +
                        "is_face_friend INTEGER NOT NULL, " +
                        "is_editable INTEGER NOT NULL, " +

                        "is_local INTEGER NOT NULL" +
                ")")

        // Every copied face gets NULL as its name and 1 for is_editable, so all faces that already
        // existed become editable.
        database.execSQL("INSERT INTO face " +
                "SELECT " +
                "face_old.id, " +
                "face_old.icon_url, " +
                "face_old.version, " +
                "NULL, " +
                "face_old.`order`, " +
                "face_old.is_face_myself, " +
                "face_old.is_face_friend, " +
                "1, " +
                "face_old.is_local " +
                "FROM face_old")

        // face_old is dropped only after its rows are in the new face table.
        database.execSQL("DROP TABLE face_old")

        // These indexes are created after the copy, on the new face table.
        database.execSQL("CREATE INDEX index_face_order ON face(`order`)")
        database.execSQL("CREATE INDEX index_face_is_face_myself ON face(is_face_myself)")
        database.execSQL("CREATE INDEX index_face_is_face_friend ON face(is_face_friend)")
        database.execSQL("CREATE INDEX index_face_is_local ON face(is_local)")

        // Because of ON DELETE CASCADE, deleting a contact or a face also deletes the matching
        // contact_face row; face_id may be NULL.
        database.execSQL("CREATE TABLE contact_face" +
                "(" +
                "contact_id TEXT PRIMARY KEY NOT NULL, " +
                "face_id TEXT, " +
                "face_status INTEGER NOT NULL, " +
                "FOREIGN KEY(contact_id) REFERENCES contact(id) ON DELETE CASCADE, " +
                "FOREIGN KEY(face_id) REFERENCES face(id) ON DELETE CASCADE" +
                ")")

        // This index covers face_id, the column that the cascading delete from face looks up.
        database.execSQL("CREATE INDEX index_contact_face_face_id ON contact_face (face_id)")
    }
}
