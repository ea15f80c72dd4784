/*
 * Moves the schema from version 22 to 23 by rebuilding hashtag around a composite key of id and
 * locale. Its rows are kept, and id, locale and order are each indexed.
 */
package com.velralia.core.data.room.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class RoomDatabaseMigration_22_23 : Migration(22, 23) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // Renaming first keeps the old rows readable while the new table takes over the hashtag
        // name.
        database.execSQL("ALTER TABLE hashtag RENAME TO hashtag_old;")

        database.execSQL("""
            CREATE TABLE hashtag (
                id TEXT NOT NULL,
                locale TEXT NOT NULL,
                name TEXT NOT NULL,
                color INTEGER NOT NULL,
                `order` INTEGER NOT NULL,
                PRIMARY KEY (id, locale)
            );
        """.trimIndent())

        // Each new id joins name, an underscore and locale, so name tag with locale en becomes id
        // tag_en.
        database.execSQL("INSERT INTO hashtag (id, locale, name, color, `order`) SELECT name || '_' || locale, locale, name, color, `order` FROM hashtag_old;")

        database.execSQL("DROP TABLE hashtag_old;")

        database.execSQL("CREATE INDEX index_hashtag_id ON hashtag(id);")

        database.execSQL("CREATE INDEX index_hashtag_locale ON hashtag(locale);")

        database.execSQL("CREATE INDEX index_hashtag_order ON hashtag(`order`);")
    }
}
