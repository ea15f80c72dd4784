/*
 * Moves the schema from version 23 to 24 by replacing hashtag with category. It creates category
 * with the same columns, copies every row, drops hashtag and recreates the three indexes under new
 * names.
 */
package com.velralia.core.data.room.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class RoomDatabaseMigration_23_24 : Migration(23, 24) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("""
            CREATE TABLE category (
                id TEXT NOT NULL,
                locale TEXT NOT NULL,
                name TEXT NOT NULL,
                color INTEGER NOT NULL,
                `order` INTEGER NOT NULL,
                PRIMARY KEY (id, locale)
            );
        """.trimIndent())

        // Columns copy as they stand, so ids built in version 23, such as tag_en, carry over
        // unchanged.
        database.execSQL("INSERT INTO category (id, locale, name, color, `order`) SELECT id, locale, name, color, `order` FROM hashtag;")

        database.execSQL("DROP TABLE hashtag;")

        database.execSQL("CREATE INDEX index_category_id ON category(id);")

        database.execSQL("CREATE INDEX index_category_locale ON category(locale);")

        database.execSQL("CREATE INDEX index_category_order ON category(`order`);")
    }
}
