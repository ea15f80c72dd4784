/*
 * Moves sticker data into new emoji and emoji_suggestions tables at version 39. The old tables are
 * renamed aside and the new ones created. All rows are then copied with INSERT ... SELECT, the old
 * tables dropped and the indexes built last. Copying must come before the drops. emoji is filled
 * before emoji_suggestions so that, when foreign keys are enforced, each suggestion row finds its
 * emoji.
 */
package com.velralia.core.data.room.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class RoomDatabaseMigration_38_39 : Migration(38, 39) {

    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE sticker RENAME TO sticker_old")
        database.execSQL("ALTER TABLE sticker_suggestions RENAME TO sticker_suggestions_old")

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
                "`is_paid` INTEGER NOT NULL)")
        database.execSQL("CREATE TABLE emoji_suggestions (" +
                "emoji_id TEXT NOT NULL, " +
                "locale TEXT NOT NULL, " +
                "suggestions TEXT NOT NULL, " +
                "suggestions_hidden TEXT NOT NULL, " +
                "PRIMARY KEY(emoji_id, locale), " +
                "FOREIGN KEY(emoji_id) REFERENCES emoji(id) ON DELETE CASCADE)")
        // Every copied row gets is_paid 0. For example, a sticker_old row with is_animated 1
        // becomes an emoji row with is_animated 1 and is_paid 0.
        database.execSQL("INSERT INTO emoji (id, emotion, shared_at, language, dyn_set, dyn, categories, is_friendmoji, is_animated, is_paid) "
                + "SELECT id, emotion, shared_at, language, dyn_set, dyn, categories, is_friendmoji, is_animated, 0 FROM sticker_old")
        // sticker_id maps to emoji_id. The key (emoji_id, locale) allows one suggestions row per
        // emoji per locale.
        database.execSQL("INSERT INTO emoji_suggestions(emoji_id, locale, suggestions, suggestions_hidden) "
                + "SELECT sticker_id, locale, suggestions, suggestions_hidden FROM sticker_suggestions_old")

        database.execSQL("DROP TABLE sticker_old")
        database.execSQL("DROP TABLE sticker_suggestions_old")

        // The old sticker indexes, such as index_sticker_dyn_set, went away with sticker_old, and
        // these names differ from them, so none clash.
        database.execSQL("CREATE INDEX `index_emoji_emotion` ON `emoji` (`emotion`)")
        database.execSQL("CREATE INDEX `index_emoji_shared_at` ON `emoji` (`shared_at`)")
        database.execSQL("CREATE INDEX `index_emoji_dyn_set` ON `emoji` (`dyn_set`)")
        database.execSQL("CREATE INDEX `index_emoji_is_friendmoji` ON `emoji` (`is_friendmoji`)")
        database.execSQL("CREATE INDEX `index_emoji_is_animated` ON `emoji` (`is_animated`)")
        database.execSQL("CREATE INDEX `index_emoji_is_paid` ON `emoji` (`is_paid`)")

        database.execSQL("CREATE INDEX index_emoji_suggestions_sticker_id ON emoji_suggestions (emoji_id)")
        database.execSQL("CREATE INDEX index_emoji_suggestions_locale ON emoji_suggestions (locale)")
    }

}
