/*
 * Adds a non-unique index on contact_face.face_id to speed lookups of contact_face rows by face.
 */
package com.velralia.core.data.room.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class RoomDatabaseMigration_18_19 : Migration(18, 19) {

    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("CREATE INDEX index_contact_face_face_id ON contact_face (face_id)")
    }

}
