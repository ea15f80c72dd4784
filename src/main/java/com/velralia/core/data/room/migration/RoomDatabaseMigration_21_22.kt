/*
 * Moves the schema from version 21 to 22 by rebuilding both contact tables again, which discards
 * their rows. contact returns to the version 21 layout minus photo_thumbnail_version.
 */
package com.velralia.core.data.room.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class RoomDatabaseMigration_21_22 : Migration(21, 22) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // contact_face goes first because its foreign key refers to contact, and it is recreated
        // last for the same reason.
        database.execSQL("""
            DROP TABLE contact_face
        """.trimIndent())

        database.execSQL("""
            DROP TABLE contact
        """.trimIndent())

        // is_photo_recent remains the only nullable INTEGER column.
        database.execSQL("""
            CREATE TABLE contact(id TEXT PRIMARY KEY NOT NULL, name TEXT, photo_thumbnail_uri TEXT, photo_uri TEXT, `order` INTEGER NOT NULL, version TEXT NOT NULL, score INTEGER NOT NULL, is_photo_recent INTEGER)
        """.trimIndent())

        database.execSQL("""
            CREATE INDEX index_contact_order ON contact (`order`)
        """.trimIndent())

        database.execSQL("""
            CREATE INDEX index_contact_score ON contact (score)
        """.trimIndent())

        database.execSQL("""
            CREATE TABLE contact_face(contact_id TEXT PRIMARY KEY NOT NULL, face_id TEXT, face_status INTEGER NOT NULL, FOREIGN KEY(contact_id) REFERENCES contact(id) ON DELETE CASCADE, FOREIGN KEY(face_id) REFERENCES face(id) ON DELETE CASCADE)
        """.trimIndent())

        // This is the same face_id index as in version 21, recreated because dropping the table
        // removed it.
        database.execSQL("""
            CREATE INDEX index_contact_face_face_id ON contact_face (face_id)
        """.trimIndent())
    }
}
