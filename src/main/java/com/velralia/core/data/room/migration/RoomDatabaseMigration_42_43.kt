/*
 * Adds is_emotion_changeable to emoji at version 43 by rebuilding emoji and emoji_suggestions. The
 * old tables are renamed to free their names, new ones are created under the same names and rows
 * are copied. The old tables are then dropped and the indexes recreated. Renamed tables keep their
 * indexes under the old names, so the drops must come before the CREATE INDEX statements, or names
 * such as index_emoji_emotion would clash.
 */
package com.velralia.core.data.room.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class RoomDatabaseMigration_42_43 : Migration(42, 43) {

    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE emoji RENAME TO emoji_old")
        database.execSQL("ALTER TABLE emoji_suggestions RENAME TO emoji_suggestions_old")

        database.execSQL("CREATE TABLE emoji (" +
                "`id` TEXT PRIMARY KEY NOT NULL, " +
                "`emotion` TEXT NOT NULL, " +
                "`shared_at` INTEGER, " +
                "`language` TEXT, " +
                "`dyn_set` TEXT, " +
                "`dyn` TEXT, " +
                "`categories` TEXT NOT NULL, " +
                "`is_friendmoji` INTEGER NOT NULL, " +
                "`is_animated` INTEGER NOT NULL, " +
                "`is_paid` INTEGER NOT NULL, " +
                "`is_emotion_changeable` INTEGER NOT NULL)")

        database.execSQL("CREATE TABLE emoji_suggestions (" +
                "emoji_id TEXT NOT NULL, " +
                "locale TEXT NOT NULL, " +
                "suggestions TEXT NOT NULL, " +
                "suggestions_hidden TEXT NOT NULL, " +
                "PRIMARY KEY(emoji_id, locale), " +
                "FOREIGN KEY(emoji_id) REFERENCES emoji(id) ON DELETE CASCADE)")

        // is_emotion_changeable is 0 for every copied row. emoji is filled before
        // emoji_suggestions so that suggestion foreign keys find their emoji rows.
        database.execSQL("INSERT INTO emoji (id, emotion, shared_at, language, dyn_set, dyn, categories, is_friendmoji, is_animated, is_paid, is_emotion_changeable) "
                + "SELECT id, emotion, shared_at, language, dyn_set, dyn, categories, is_friendmoji, is_animated, is_paid, 0 FROM emoji_old")
        database.execSQL("INSERT INTO emoji_suggestions(emoji_id, locale, suggestions, suggestions_hidden) "
                + "SELECT emoji_id, locale, suggestions, suggestions_hidden FROM emoji_suggestions_old")

        database.execSQL("DROP TABLE emoji_old")
        database.execSQL("DROP TABLE emoji_suggestions_old")

        database.execSQL("CREATE INDEX `index_emoji_emotion` ON `emoji` (`emotion`)")
        database.execSQL("CREATE INDEX `index_emoji_shared_at` ON `emoji` (`shared_at`)")
        database.execSQL("CREATE INDEX `index_emoji_dyn_set` ON `emoji` (`dyn_set`)")
        database.execSQL("CREATE INDEX `index_emoji_is_friendmoji` ON `emoji` (`is_friendmoji`)")
        database.execSQL("CREATE INDEX `index_emoji_is_animated` ON `emoji` (`is_animated`)")
        database.execSQL("CREATE INDEX `index_emoji_is_paid` ON `emoji` (`is_paid`)")

        // The version-39 index on this column was named index_emoji_suggestions_sticker_id and
        // vanished with emoji_suggestions_old; this one takes the emoji_id name.
        database.execSQL("CREATE INDEX index_emoji_suggestions_emoji_id ON emoji_suggestions (emoji_id)")
        database.execSQL("CREATE INDEX index_emoji_suggestions_locale ON emoji_suggestions (locale)")
    }

}
