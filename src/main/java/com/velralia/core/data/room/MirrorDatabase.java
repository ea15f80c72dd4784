/*
 * Declares the app's Room database as the abstract base that Room's generated subclass fills in.
 * It carries three things: the database file name, the ordered chain of schema migrations a Room
 * builder takes, and one abstract accessor per DAO. Repositories reach tables only through these
 * accessors; CommonRepository, for example, calls commonDao and SuggestionRepository calls
 * emojiSuggestionsDao. This class holds no state of its own; the DAO instances come from the
 * generated subclass.
 */
package com.velralia.core.data.room;

import android.content.Context;

import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;

import com.velralia.core.data.room.dao.CategoryDao;
import com.velralia.core.data.room.dao.CommonDao;
import com.velralia.core.data.room.dao.ContactDao;
import com.velralia.core.data.room.dao.ContactFaceDao;
import com.velralia.core.data.room.dao.ContactWithFaceDao;
import com.velralia.core.data.room.dao.EmojiDao;
import com.velralia.core.data.room.dao.EmojiSuggestionsDao;
import com.velralia.core.data.room.dao.FaceDao;
import com.velralia.core.data.room.dao.KeyValueDao;
import com.velralia.core.data.room.dao.LocalStickerDao;
import com.velralia.core.data.room.dao.SharedItemDao;
import com.velralia.core.data.room.dao.SpecialStickerTextDao;
import com.velralia.core.data.room.dao.StickerPackExportedDao;
import com.velralia.core.data.room.dao.StickerPackExportedEmojiDao;
import com.velralia.core.data.room.dao.StickerPackExternalDao;
import com.velralia.core.data.room.dao.StickerPackGboardDao;
import com.velralia.core.data.room.dao.StickerPackLocalDao;
import com.velralia.core.data.room.dao.StickerPackSuggestionDao;
import com.velralia.core.data.room.dao.StickerPackWhatsAppDao;
import com.velralia.core.data.room.dao.StoryDao;
import com.velralia.core.data.room.migration.*;

/**
 * The app's Room database. Java, so that Kotlin callers can read each DAO both as getFaceDao() and
 * as the faceDao property. MirrorDatabase_Impl holds the schema (version 54).
 */
public abstract class MirrorDatabase extends RoomDatabase {

    /**
     * A Room builder given a different name opens a separate file, so renaming this strands the
     * data already stored under it.
     */
    public static final String NAME = "mirror.db";

    /**
     * Every step from version 1 to 54. Some steps read settings or JSON helpers through the
     * context's Kodein container.
     */
    public static Migration[] createMigrationsArray(Context context) {
        // Room picks steps by the start and end versions each Migration object declares, not by
        // their place in this array. It chains them from the installed version up to the current
        // one. If no path covers an installed version, Room cannot open that database unless the
        // builder allows destructive fallback. The context goes only to the steps whose
        // constructors take one; the rest build without it.
        return new Migration[]{
                new RoomDatabaseMigration_1_2(),
                new RoomDatabaseMigration_2_3(),
                new RoomDatabaseMigration_3_4(),
                new RoomDatabaseMigration_4_5(),
                new RoomDatabaseMigration_5_6(),
                new RoomDatabaseMigration_6_7(),
                new RoomDatabaseMigration_7_8(),
                new RoomDatabaseMigration_8_9(),
                new RoomDatabaseMigration_9_10(),
                new RoomDatabaseMigration_10_11(),
                new RoomDatabaseMigration_11_12(),
                new RoomDatabaseMigration_12_13(),
                new RoomDatabaseMigration_13_14(),
                new RoomDatabaseMigration_14_15(),
                new RoomDatabaseMigration_15_16(),
                new RoomDatabaseMigration_16_17(),
                new RoomDatabaseMigration_17_18(),
                new RoomDatabaseMigration_18_19(),
                new RoomDatabaseMigration_19_20(),
                new RoomDatabaseMigration_20_21(),
                new RoomDatabaseMigration_21_22(),
                new RoomDatabaseMigration_22_23(),
                new RoomDatabaseMigration_23_24(),
                new RoomDatabaseMigration_24_25(),
                new RoomDatabaseMigration_25_26(),
                new RoomDatabaseMigration_26_27(),
                new RoomDatabaseMigration_27_28(),
                new RoomDatabaseMigration_28_29(context),
                new RoomDatabaseMigration_29_30(),
                new RoomDatabaseMigration_30_31(),
                new RoomDatabaseMigration_31_32(),
                new RoomDatabaseMigration_32_33(),
                new RoomDatabaseMigration_33_34(),
                new RoomDatabaseMigration_34_35(),
                new RoomDatabaseMigration_35_36(),
                new RoomDatabaseMigration_36_37(),
                new RoomDatabaseMigration_37_38(),
                new RoomDatabaseMigration_38_39(),
                new RoomDatabaseMigration_39_40(),
                new RoomDatabaseMigration_40_41(),
                new RoomDatabaseMigration_41_42(),
                new RoomDatabaseMigration_42_43(),
                new RoomDatabaseMigration_43_44(),
                new RoomDatabaseMigration_44_45(),
                new RoomDatabaseMigration_45_46(),
                new RoomDatabaseMigration_46_47(),
                new RoomDatabaseMigration_47_48(context),
                new RoomDatabaseMigration_48_49(context),
                new RoomDatabaseMigration_49_53(),
                new RoomDatabaseMigration_53_54(context),
        };
    }

    /**
     * Room's generated subclass implements every getter below. This DAO backs
     * CommonRepository.logout() through its clearAll().
     */
    public abstract CommonDao getCommonDao();

    /**
     * The getter name is shorter than the type name, so Kotlin callers read it as keyValDao, not
     * keyValueDao.
     */
    public abstract KeyValueDao getKeyValDao();

    public abstract FaceDao getFaceDao();

    /**
     * Served by CategoryDao_Impl, whose rows are stored and queried per locale.
     */
    public abstract CategoryDao getCategoryDao();

    public abstract StoryDao getStoryDao();

    public abstract EmojiDao getEmojiDao();

    public abstract SpecialStickerTextDao getSpecialStickerTextDao();

    public abstract SharedItemDao getSharedItemDao();

    public abstract LocalStickerDao getLocalStickerDao();

    /**
     * SuggestionRepository reads this as emojiSuggestionsDao, both for hashtag search and for the
     * list of all suggestion names.
     */
    public abstract EmojiSuggestionsDao getEmojiSuggestionsDao();

    public abstract ContactDao getContactDao();

    public abstract ContactFaceDao getContactFaceDao();

    public abstract ContactWithFaceDao getContactWithFaceDao();

    /**
     * Seven DAOs for sticker packs follow: suggested, local, WhatsApp, Gboard, exported, exported
     * emojis and imported (external).
     */
    public abstract StickerPackSuggestionDao getStickerPackSuggestionDao();

    public abstract StickerPackLocalDao getStickerPackLocalDao();

    public abstract StickerPackWhatsAppDao getStickerPackWhatsAppDao();

    public abstract StickerPackGboardDao getStickerPackGboardDao();

    public abstract StickerPackExportedDao getStickerPackExportedDao();

    public abstract StickerPackExportedEmojiDao getStickerPackExportedEmojiDao();

    public abstract StickerPackExternalDao getStickerPackExternalDao();
}
