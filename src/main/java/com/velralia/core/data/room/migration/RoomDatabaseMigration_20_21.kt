/*
 * Moves the schema from version 20 to 21 by rebuilding both contact tables from scratch, which
 * discards their rows. contact gains photo_thumbnail_version and a nullable is_photo_recent, and
 * contact_face gains an index on face_id.
 */
package com.velralia.core.data.room.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class RoomDatabaseMigration_20_21 : Migration(20, 21) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // The child is dropped before the parent, and the parent is created before the child, so
        // neither foreign key points at a missing table.
        database.execSQL("""
            DROP TABLE contact_face
        """.trimIndent())

        database.execSQL("""
            DROP TABLE contact
        """.trimIndent())

        database.execSQL("""
            CREATE TABLE contact(id TEXT PRIMARY KEY NOT NULL, name TEXT, photo_thumbnail_uri TEXT, photo_thumbnail_version TEXT, photo_uri TEXT, `order` INTEGER NOT NULL, version TEXT NOT NULL, score INTEGER NOT NULL, is_photo_recent INTEGER)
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

        // Lets lookups and cascades by face_id avoid scanning contact_face.
        database.execSQL("""
            CREATE INDEX index_contact_face_face_id ON contact_face (face_id)
        """.trimIndent())
    }
}
