/*
 * Upgrades a Room database from version 11 to 12 by adding plain, non-unique indexes on the name
 * column of hashtag and suggestion.
 */
package com.velralia.core.data.room.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class RoomDatabaseMigration_11_12 : Migration(11, 12) {

    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("CREATE INDEX index_hashtag_name ON hashtag(name);")
        database.execSQL("CREATE INDEX index_suggestion_name ON suggestion(name);")
    }

}
