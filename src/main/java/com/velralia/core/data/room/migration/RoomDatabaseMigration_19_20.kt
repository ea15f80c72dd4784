/*
 * Replaces contact and contact_face with new definitions at version 20. Both are dropped and
 * recreated empty, with no rows carried over. contact_face is dropped before contact and created
 * after it, because its foreign keys name contact and face.
 */
package com.velralia.core.data.room.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class RoomDatabaseMigration_19_20 : Migration(19, 20) {

    override fun migrate(database: SupportSQLiteDatabase) {
        // Drop
        database.execSQL("DROP TABLE contact_face")
        // Dropping contact_face also drops index_contact_face_face_id from version 19, so that
        // name is free to be created again at the end.
        database.execSQL("DROP TABLE contact")



        // Create contact
        database.execSQL("CREATE TABLE contact" +
                "(id TEXT PRIMARY KEY NOT NULL, " +
                "name TEXT, " +
                "photo_thumbnail_uri TEXT, " +
                "photo_thumbnail_version TEXT, " +
                "photo_uri TEXT, " +
                "`order` INTEGER NOT NULL, " +
                "version TEXT NOT NULL, " +
                "score INTEGER NOT NULL)")

        // Create index
        database.execSQL("CREATE INDEX index_contact_order ON contact (`order`)")
        database.execSQL("CREATE INDEX index_contact_score ON contact (score)")

        // Create contact_face
        database.execSQL("CREATE TABLE contact_face" +
                "(contact_id TEXT PRIMARY KEY NOT NULL, " +
                "face_id TEXT, " +
                "face_status INTEGER NOT NULL, " +
                "FOREIGN KEY(contact_id) REFERENCES contact(id) ON DELETE CASCADE, " +
                "FOREIGN KEY(face_id) REFERENCES face(id) ON DELETE CASCADE)")

        // Create index
        database.execSQL("CREATE INDEX index_contact_face_face_id ON contact_face (face_id)")
    }

}
