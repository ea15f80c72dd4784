/*
 * Defines the concrete SQLite schema behind MirrorDatabase and hands out one DAO object of each
 * kind built on it. createOpenHelper wires a RoomOpenHelper delegate that creates, drops and
 * checks twenty tables at schema version 54, then wraps it in a SupportSQLiteOpenHelper taken from
 * the configured factory. Every time a connection opens, onOpen turns on foreign-key enforcement
 * and starts invalidation tracking before user callbacks run, so ON DELETE CASCADE rules and
 * change notifications rely on that hook. createInvalidationTracker names the same twenty tables
 * so observers can be told when any of them changes. clearAllTables empties every table inside one
 * transaction, with foreign-key checks relaxed for the duration. Each DAO getter builds its object
 * lazily, at most once per database instance, under a lock on this instance.
 */
package com.velralia.core.data.room;

import android.os.Build;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.velralia.core.data.room.dao.CategoryDao;
import com.velralia.core.data.room.dao.CategoryDao_Impl;
import com.velralia.core.data.room.dao.CommonDao;
import com.velralia.core.data.room.dao.CommonDao_Impl;
import com.velralia.core.data.room.dao.ContactDao;
import com.velralia.core.data.room.dao.ContactDao_Impl;
import com.velralia.core.data.room.dao.ContactFaceDao;
import com.velralia.core.data.room.dao.ContactFaceDao_Impl;
import com.velralia.core.data.room.dao.ContactWithFaceDao;
import com.velralia.core.data.room.dao.ContactWithFaceDao_Impl;
import com.velralia.core.data.room.dao.EmojiDao;
import com.velralia.core.data.room.dao.EmojiDao_Impl;
import com.velralia.core.data.room.dao.EmojiSuggestionsDao;
import com.velralia.core.data.room.dao.EmojiSuggestionsDao_Impl;
import com.velralia.core.data.room.dao.FaceDao;
import com.velralia.core.data.room.dao.FaceDao_Impl;
import com.velralia.core.data.room.dao.KeyValueDao;
import com.velralia.core.data.room.dao.KeyValueDao_Impl;
import com.velralia.core.data.room.dao.LocalStickerDao;
import com.velralia.core.data.room.dao.LocalStickerDao_Impl;
import com.velralia.core.data.room.dao.SharedItemDao;
import com.velralia.core.data.room.dao.SharedItemDao_Impl;
import com.velralia.core.data.room.dao.SpecialStickerTextDao;
import com.velralia.core.data.room.dao.SpecialStickerTextDao_Impl;
import com.velralia.core.data.room.dao.StickerPackGboardDao;
import com.velralia.core.data.room.dao.StickerPackGboardDao_Impl;
import com.velralia.core.data.room.dao.StickerPackExportedDao;
import com.velralia.core.data.room.dao.StickerPackExportedDao_Impl;
import com.velralia.core.data.room.dao.StickerPackExportedEmojiDao;
import com.velralia.core.data.room.dao.StickerPackExportedEmojiDao_Impl;
import com.velralia.core.data.room.dao.StickerPackExternalDao;
import com.velralia.core.data.room.dao.StickerPackExternalDao_Impl;
import com.velralia.core.data.room.dao.StickerPackLocalDao;
import com.velralia.core.data.room.dao.StickerPackLocalDao_Impl;
import com.velralia.core.data.room.dao.StickerPackSuggestionDao;
import com.velralia.core.data.room.dao.StickerPackSuggestionDao_Impl;
import com.velralia.core.data.room.dao.StickerPackWhatsAppDao;
import com.velralia.core.data.room.dao.StickerPackWhatsAppDao_Impl;
import com.velralia.core.data.room.dao.StoryDao;
import com.velralia.core.data.room.dao.StoryDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Subclass of MirrorDatabase that supplies what the superclass asks for through its overridden
 * hooks: the open helper, the invalidation tracker, table clearing and the DAO instances. The
 * warnings are suppressed for the whole class, so a new unchecked or deprecated call added here
 * will not be flagged by the compiler.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MirrorDatabase_Impl extends MirrorDatabase {
  // Null until getCommonDao first runs, then fixed for the life of this database object. It is
  // volatile because the getter reads it without a lock, and volatile makes a thread that sees a
  // non-null value also see a fully constructed object.
  private volatile CommonDao _commonDao;

  private volatile KeyValueDao _keyValueDao;

  private volatile FaceDao _faceDao;

  private volatile CategoryDao _categoryDao;

  private volatile StoryDao _storyDao;

  private volatile EmojiDao _emojiDao;

  private volatile SpecialStickerTextDao _specialStickerTextDao;

  private volatile SharedItemDao _sharedItemDao;

  private volatile LocalStickerDao _localStickerDao;

  private volatile EmojiSuggestionsDao _emojiSuggestionsDao;

  private volatile ContactDao _contactDao;

  private volatile ContactFaceDao _contactFaceDao;

  // The DAO fields do not line up one-to-one with the tables: no table is named for the common or
  // contact-with-face DAOs, and no field is named for the emoji_sort or
  // sticker_pack_whats_app_emoji tables.
  private volatile ContactWithFaceDao _contactWithFaceDao;

  private volatile StickerPackSuggestionDao _stickerPackSuggestionDao;

  private volatile StickerPackLocalDao _stickerPackLocalDao;

  private volatile StickerPackWhatsAppDao _stickerPackWhatsAppDao;

  private volatile StickerPackGboardDao _stickerPackGboardDao;

  private volatile StickerPackExportedDao _stickerPackExportedDao;

  private volatile StickerPackExportedEmojiDao _stickerPackExportedEmojiDao;

  private volatile StickerPackExternalDao _stickerPackExternalDao;

  // Called by the superclass while it is being set up. It builds the callback that holds all the
  // schema hooks, adds the database file name, and lets the configured factory create the helper.
  // The helper opens the file lazily, so none of the hooks below run until a database connection
  // is first requested.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 54 is the schema version. The open helper compares it with the version stored in the file to
    // decide between creating, migrating or just opening. The two strings at the end are the
    // identity hash and the legacy hash.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(54) {
      // Runs on a brand-new file, and again after dropAllTables during a destructive migration. IF
      // NOT EXISTS lets a repeated run skip tables that are already there instead of failing. Each
      // table, column, key and index made here has to match what onValidateSchema expects, so any
      // change must be made in both places and paired with a version bump.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The face table is keyed by its text id and has four single-column indexes. contact_face
        // references this table, so deleting a face deletes the contact_face rows that point at it
        // while foreign keys are on.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `face` (`id` TEXT NOT NULL, `icon_url` TEXT NOT NULL, `version` TEXT NOT NULL, `name` TEXT, `order` INTEGER NOT NULL, `style` TEXT NOT NULL, `is_face_myself` INTEGER NOT NULL, `is_face_friend` INTEGER NOT NULL, `is_editable` INTEGER NOT NULL, `is_local` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_face_order` ON `face` (`order`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_face_is_face_myself` ON `face` (`is_face_myself`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_face_is_face_friend` ON `face` (`is_face_friend`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_face_is_local` ON `face` (`is_local`)");
        // The key is the pair (id, locale), so one category id may appear once per locale. For
        // example, ("a", "en") and ("a", "fr") can both exist, but a second ("a", "en") breaks the
        // key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `category` (`id` TEXT NOT NULL, `locale` TEXT NOT NULL, `name` TEXT NOT NULL, `color` INTEGER NOT NULL, `order` INTEGER NOT NULL, PRIMARY KEY(`id`, `locale`))");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_category_id` ON `category` (`id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_category_locale` ON `category` (`locale`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_category_order` ON `category` (`order`)");
        // In emoji, shared_at, language, dyn_set and dyn may be NULL. categories and the four flag
        // columns may not, so inserts must supply them.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `emoji` (`id` TEXT NOT NULL, `emotion` TEXT NOT NULL, `shared_at` INTEGER, `language` TEXT, `dyn_set` TEXT, `dyn` TEXT, `categories` TEXT NOT NULL, `is_friendmoji` INTEGER NOT NULL, `is_animated` INTEGER NOT NULL, `is_paid` INTEGER NOT NULL, `is_emotion_changeable` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_emoji_emotion` ON `emoji` (`emotion`)");
        // shared_at is nullable, and SQLite sorts NULLs before any number in ascending order, so
        // rows never shared come first in an ascending scan of this index.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_emoji_shared_at` ON `emoji` (`shared_at`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_emoji_dyn_set` ON `emoji` (`dyn_set`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_emoji_is_friendmoji` ON `emoji` (`is_friendmoji`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_emoji_is_animated` ON `emoji` (`is_animated`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_emoji_is_paid` ON `emoji` (`is_paid`)");
        // Keyed by the special text itself. The second emotion is optional, and no extra index
        // exists, so lookups by anything other than special_text scan the table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `special_sticker_text` (`special_text` TEXT NOT NULL, `sticker_emotion_1` TEXT NOT NULL, `sticker_emotion_2` TEXT, PRIMARY KEY(`special_text`))");
        // With key as the primary key, the table holds at most one value per key, and neither
        // column accepts NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `keyvalue` (`key` TEXT NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`key`))");
        // Keyed by package_name, which gives one usage_count row per package.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `shared_item` (`package_name` TEXT NOT NULL, `usage_count` INTEGER NOT NULL, PRIMARY KEY(`package_name`))");
        // local_sticker has its own text id and no foreign key, so a face_id here is not checked
        // against the face table and is not removed with it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `local_sticker` (`id` TEXT NOT NULL, `face_id` TEXT NOT NULL, `emotion` TEXT NOT NULL, `shared_at` INTEGER, `locale` TEXT NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_local_sticker_face_id` ON `local_sticker` (`face_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_local_sticker_emotion` ON `local_sticker` (`emotion`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_local_sticker_shared_at` ON `local_sticker` (`shared_at`)");
        // The key (emoji_id, locale) allows one suggestion row per emoji per locale. The foreign
        // key means that deleting an emoji row removes its suggestions in every locale, but only
        // while foreign keys are on, which onOpen sees to.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `emoji_suggestions` (`emoji_id` TEXT NOT NULL, `locale` TEXT NOT NULL, `suggestions` TEXT NOT NULL, `suggestions_hidden` TEXT NOT NULL, PRIMARY KEY(`emoji_id`, `locale`), FOREIGN KEY(`emoji_id`) REFERENCES `emoji`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_emoji_suggestions_emoji_id` ON `emoji_suggestions` (`emoji_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_emoji_suggestions_locale` ON `emoji_suggestions` (`locale`)");
        // is_photo_recent is the only nullable integer here, so it can hold NULL as well as a
        // number. order and score are indexed separately for sorting.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `contact` (`id` TEXT NOT NULL, `name` TEXT, `photo_thumbnail_uri` TEXT, `photo_uri` TEXT, `is_photo_recent` INTEGER, `order` INTEGER NOT NULL, `version` TEXT NOT NULL, `score` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_contact_order` ON `contact` (`order`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_contact_score` ON `contact` (`score`)");
        // Keyed by contact_id, so each contact has at most one face link. face_id may be NULL, and
        // SQLite does not check a NULL foreign key. When the linked contact or face is deleted,
        // the whole link row is deleted, not just cleared.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `contact_face` (`contact_id` TEXT NOT NULL, `face_id` TEXT, `face_status` INTEGER NOT NULL, PRIMARY KEY(`contact_id`), FOREIGN KEY(`contact_id`) REFERENCES `contact`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`face_id`) REFERENCES `face`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_contact_face_face_id` ON `contact_face` (`face_id`)");
        // Keyed by the suggestion text. The three indexes cover filtering by category, by is_free
        // and ordering by shares_count.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `sticker_pack_suggestion` (`suggestion` TEXT NOT NULL, `version` TEXT NOT NULL, `icon_emotion` TEXT NOT NULL, `category_id` TEXT NOT NULL, `is_free` INTEGER NOT NULL, `shares_count` INTEGER NOT NULL, PRIMARY KEY(`suggestion`))");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_sticker_pack_suggestion_category_id` ON `sticker_pack_suggestion` (`category_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_sticker_pack_suggestion_is_free` ON `sticker_pack_suggestion` (`is_free`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_sticker_pack_suggestion_shares_count` ON `sticker_pack_suggestion` (`shares_count`)");
        // With INTEGER PRIMARY KEY AUTOINCREMENT, SQLite assigns ids that only grow and are not
        // reused after a delete. It tracks the highest id in its sqlite_sequence table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `sticker_pack_local` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `stickers` TEXT NOT NULL, `created_at` INTEGER NOT NULL, `face_friend_id` TEXT, `face_friend_version` TEXT, `face_friend_icon_url` TEXT, `style` TEXT NOT NULL)");
        // Has the same shape as sticker_pack_gboard: a text id, a name and a locale, with no
        // indexes beyond the key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `sticker_pack_whats_app` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `locale` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // The stickers of both WhatsApp and Gboard packs; is_icon marks the pack's icon.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `sticker_pack_whats_app_emoji` (`pk` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sticker_pack_id` TEXT NOT NULL, `id` TEXT NOT NULL, `emotion` TEXT NOT NULL, `dyn` TEXT, `emojis` TEXT, `is_friendmoji` INTEGER NOT NULL, `is_animated` INTEGER NOT NULL, `is_icon` INTEGER NOT NULL, `face_id` TEXT NOT NULL, `face_version` TEXT NOT NULL, `face_friend_id` TEXT, `face_friend_version` TEXT)");
        // Rows in the emoji table below carry sticker_pack_id, but no foreign key ties them to a
        // pack table. Deleting a pack therefore leaves its rows in place unless they are removed
        // on their own.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_sticker_pack_whats_app_emoji_sticker_pack_id` ON `sticker_pack_whats_app_emoji` (`sticker_pack_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_sticker_pack_whats_app_emoji_is_icon` ON `sticker_pack_whats_app_emoji` (`is_icon`)");
        // Because the column order is (sticker_pack_id, is_icon), this index serves queries that
        // filter on the pack id alone or on both columns, but not on is_icon alone. The
        // single-column is_icon index handles that case.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_sticker_pack_whats_app_emoji_sticker_pack_id_is_icon` ON `sticker_pack_whats_app_emoji` (`sticker_pack_id`, `is_icon`)");
        // Same columns and key as sticker_pack_whats_app, kept in a separate table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `sticker_pack_gboard` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `locale` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // emoji_sort has its own text id. face_id_friend and category_id may be NULL, while
        // face_id_myself and locale may not.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `emoji_sort` (`id` TEXT NOT NULL, `emoji_id` TEXT NOT NULL, `locale` TEXT NOT NULL, `face_id_myself` TEXT NOT NULL, `face_id_friend` TEXT, `category_id` TEXT, `order` INTEGER NOT NULL, `is_invisible` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // The composite index serves filters that start with locale and add the following columns
        // in order. For example, locale plus face_id_myself can use it, but face_id_myself alone
        // cannot.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_emoji_sort_select_1` ON `emoji_sort` (`locale`, `face_id_myself`, `face_id_friend`, `category_id`, `is_invisible`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_emoji_sort_emoji_id` ON `emoji_sort` (`emoji_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_emoji_sort_locale` ON `emoji_sort` (`locale`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_emoji_sort_category_id` ON `emoji_sort` (`category_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_emoji_sort_order` ON `emoji_sort` (`order`)");
        // story has a text id and a non-null emotion, and no indexes beyond its key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `story` (`id` TEXT NOT NULL, `emotion` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // In sticker_pack_external, every column is NOT NULL. stickers is held as one TEXT value
        // per pack, and style is indexed for filtering.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `sticker_pack_external` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `locale` TEXT NOT NULL, `style` TEXT NOT NULL, `is_premium` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, `stickers` TEXT NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_sticker_pack_external_style` ON `sticker_pack_external` (`style`)");
        // Exported packs are keyed by text id. target is indexed so packs can be picked per
        // target.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `sticker_pack_exported` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `locale` TEXT NOT NULL, `target` TEXT NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_sticker_pack_exported_target` ON `sticker_pack_exported` (`target`)");
        // Deleting an exported pack deletes its stickers (while foreign keys are on).
        _db.execSQL("CREATE TABLE IF NOT EXISTS `sticker_pack_exported_emoji` (`pk` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sticker_pack_id` TEXT NOT NULL, `id` TEXT NOT NULL, `emotion` TEXT NOT NULL, `dyn` TEXT, `emojis` TEXT, `is_friendmoji` INTEGER NOT NULL, `is_animated` INTEGER NOT NULL, `is_icon` INTEGER NOT NULL, `face_id` TEXT NOT NULL, `face_version` TEXT NOT NULL, `face_friend_id` TEXT, `face_friend_version` TEXT, `style` TEXT NOT NULL, FOREIGN KEY(`sticker_pack_id`) REFERENCES `sticker_pack_exported`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // The leading sticker_pack_id column lets this index also serve the lookups SQLite makes
        // when a cascade from sticker_pack_exported deletes child rows.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_sticker_pack_exported_emoji_sticker_pack_id_is_icon` ON `sticker_pack_exported_emoji` (`sticker_pack_id`, `is_icon`)");
        // This bookkeeping table is not among the entity tables. It is not dropped, cleared or
        // tracked by the code in this class.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row under a fixed id, so a repeated run overwrites it
        // instead of adding a second row. The stored hash must equal the identity hash passed to
        // the open helper, or the helper treats the file as not matching this schema.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5e0a6b9d3c1f4e27a8d9b0c1e2f35454')");
      }

      // Used by a destructive migration, which drops everything before createAllTables rebuilds
      // the tables. Any data in these tables is lost.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `face`");
        _db.execSQL("DROP TABLE IF EXISTS `category`");
        _db.execSQL("DROP TABLE IF EXISTS `emoji`");
        _db.execSQL("DROP TABLE IF EXISTS `special_sticker_text`");
        _db.execSQL("DROP TABLE IF EXISTS `keyvalue`");
        _db.execSQL("DROP TABLE IF EXISTS `shared_item`");
        _db.execSQL("DROP TABLE IF EXISTS `local_sticker`");
        _db.execSQL("DROP TABLE IF EXISTS `emoji_suggestions`");
        _db.execSQL("DROP TABLE IF EXISTS `contact`");
        _db.execSQL("DROP TABLE IF EXISTS `contact_face`");
        _db.execSQL("DROP TABLE IF EXISTS `sticker_pack_suggestion`");
        _db.execSQL("DROP TABLE IF EXISTS `sticker_pack_local`");
        _db.execSQL("DROP TABLE IF EXISTS `sticker_pack_whats_app`");
        _db.execSQL("DROP TABLE IF EXISTS `sticker_pack_gboard`");
        _db.execSQL("DROP TABLE IF EXISTS `emoji_sort`");
        _db.execSQL("DROP TABLE IF EXISTS `story`");
        _db.execSQL("DROP TABLE IF EXISTS `sticker_pack_whats_app_emoji`");
        _db.execSQL("DROP TABLE IF EXISTS `sticker_pack_external`");
        _db.execSQL("DROP TABLE IF EXISTS `sticker_pack_exported_emoji`");
        // The child table sticker_pack_exported_emoji is dropped just before its parent
        // sticker_pack_exported.
        _db.execSQL("DROP TABLE IF EXISTS `sticker_pack_exported`");
        // mCallbacks is null when no callbacks were registered, hence the check. Callbacks hear
        // about the destructive migration only after all twenty tables are gone.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs after createAllTables on a new file and only notifies the registered callbacks, in
      // the order they were registered.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs every time a connection is opened, whether the file was just created, migrated or
      // already current.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the open connection on the superclass before anything else here uses it.
        mDatabase = _db;
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Sets up change tracking on this connection so that writes to the tables listed in
        // createInvalidationTracker reach observers.
        internalInitInvalidationTracker(_db);
        // Callbacks run last, so they see a connection that already has foreign keys and tracking
        // in place.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs before any migration steps. It removes full-text-search sync triggers through DBUtil,
      // and no table in this schema is declared as full-text.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Nothing needs to happen after migrations here, so the hook is left empty.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Checks each table in turn by building the expected TableInfo and comparing it with what
      // TableInfo.read finds in the file. It stops at the first mismatch and returns a failed
      // result whose message shows both descriptions; the open helper then treats opening as
      // failed. Every check has to pass before the final success result is reached.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // 10 is only an initial capacity equal to the column count; the map grows if a column is
        // added.
        final HashMap<String, TableInfo.Column> _columnsFace = new HashMap<String, TableInfo.Column>(10);
        // The Column arguments are, in order: the name, the declared type, whether it is NOT NULL,
        // its 1-based position in the primary key (0 means not part of the key), a default value
        // (none here) and where the description came from.
        _columnsFace.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFace.put("icon_url", new TableInfo.Column("icon_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFace.put("version", new TableInfo.Column("version", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFace.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFace.put("order", new TableInfo.Column("order", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFace.put("is_face_myself", new TableInfo.Column("is_face_myself", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFace.put("is_face_friend", new TableInfo.Column("is_face_friend", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFace.put("is_editable", new TableInfo.Column("is_editable", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The column map is keyed by name, so adding style after is_editable does not matter, even
        // though createAllTables declares it earlier. Only each column's properties are compared.
        _columnsFace.put("style", new TableInfo.Column("style", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFace.put("is_local", new TableInfo.Column("is_local", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The face table has no foreign keys, so an empty set is expected. A file whose face table
        // did have one would fail this check.
        final HashSet<TableInfo.ForeignKey> _foreignKeysFace = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFace = new HashSet<TableInfo.Index>(4);
        // The Index arguments are the index name, whether it is unique (false for every index in
        // this schema) and its column list. The name and the column order must both match the
        // file.
        _indicesFace.add(new TableInfo.Index("index_face_order", false, Arrays.asList("order")));
        _indicesFace.add(new TableInfo.Index("index_face_is_face_myself", false, Arrays.asList("is_face_myself")));
        _indicesFace.add(new TableInfo.Index("index_face_is_face_friend", false, Arrays.asList("is_face_friend")));
        _indicesFace.add(new TableInfo.Index("index_face_is_local", false, Arrays.asList("is_local")));
        final TableInfo _infoFace = new TableInfo("face", _columnsFace, _foreignKeysFace, _indicesFace);
        // TableInfo.read builds a description from what SQLite reports for the table in the file.
        // A table missing from the file yields a description that cannot equal the expected one,
        // so the check fails.
        final TableInfo _existingFace = TableInfo.read(_db, "face");
        if (! _infoFace.equals(_existingFace)) {
          // The message names the table, the entity class in parentheses, and then the expected
          // and found descriptions, which helps locate a schema drift.
          return new RoomOpenHelper.ValidationResult(false, "face(com.velralia.core.data.room.entity.FaceRoom).\n"
                  + " Expected:\n" + _infoFace + "\n"
                  + " Found:\n" + _existingFace);
        }
        final HashMap<String, TableInfo.Column> _columnsCategory = new HashMap<String, TableInfo.Column>(5);
        // Positions 1 and 2 here encode the composite key (id, locale). Swapping them would
        // describe a key of (locale, id) and fail against the file.
        _columnsCategory.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategory.put("locale", new TableInfo.Column("locale", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategory.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategory.put("color", new TableInfo.Column("color", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategory.put("order", new TableInfo.Column("order", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCategory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCategory = new HashSet<TableInfo.Index>(3);
        _indicesCategory.add(new TableInfo.Index("index_category_id", false, Arrays.asList("id")));
        _indicesCategory.add(new TableInfo.Index("index_category_locale", false, Arrays.asList("locale")));
        _indicesCategory.add(new TableInfo.Index("index_category_order", false, Arrays.asList("order")));
        final TableInfo _infoCategory = new TableInfo("category", _columnsCategory, _foreignKeysCategory, _indicesCategory);
        final TableInfo _existingCategory = TableInfo.read(_db, "category");
        if (! _infoCategory.equals(_existingCategory)) {
          return new RoomOpenHelper.ValidationResult(false, "category(com.velralia.core.data.room.entity.CategoryRoom).\n"
                  + " Expected:\n" + _infoCategory + "\n"
                  + " Found:\n" + _existingCategory);
        }
        final HashMap<String, TableInfo.Column> _columnsEmoji = new HashMap<String, TableInfo.Column>(11);
        _columnsEmoji.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmoji.put("emotion", new TableInfo.Column("emotion", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // notNull false matches the nullable shared_at declaration. Changing either side alone
        // turns this check into a failure.
        _columnsEmoji.put("shared_at", new TableInfo.Column("shared_at", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmoji.put("language", new TableInfo.Column("language", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmoji.put("dyn_set", new TableInfo.Column("dyn_set", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmoji.put("dyn", new TableInfo.Column("dyn", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmoji.put("categories", new TableInfo.Column("categories", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmoji.put("is_friendmoji", new TableInfo.Column("is_friendmoji", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmoji.put("is_animated", new TableInfo.Column("is_animated", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmoji.put("is_paid", new TableInfo.Column("is_paid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmoji.put("is_emotion_changeable", new TableInfo.Column("is_emotion_changeable", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEmoji = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEmoji = new HashSet<TableInfo.Index>(6);
        _indicesEmoji.add(new TableInfo.Index("index_emoji_emotion", false, Arrays.asList("emotion")));
        _indicesEmoji.add(new TableInfo.Index("index_emoji_shared_at", false, Arrays.asList("shared_at")));
        _indicesEmoji.add(new TableInfo.Index("index_emoji_dyn_set", false, Arrays.asList("dyn_set")));
        _indicesEmoji.add(new TableInfo.Index("index_emoji_is_friendmoji", false, Arrays.asList("is_friendmoji")));
        _indicesEmoji.add(new TableInfo.Index("index_emoji_is_animated", false, Arrays.asList("is_animated")));
        _indicesEmoji.add(new TableInfo.Index("index_emoji_is_paid", false, Arrays.asList("is_paid")));
        final TableInfo _infoEmoji = new TableInfo("emoji", _columnsEmoji, _foreignKeysEmoji, _indicesEmoji);
        final TableInfo _existingEmoji = TableInfo.read(_db, "emoji");
        if (! _infoEmoji.equals(_existingEmoji)) {
          return new RoomOpenHelper.ValidationResult(false, "emoji(com.velralia.core.data.room.entity.EmojiRoom).\n"
                  + " Expected:\n" + _infoEmoji + "\n"
                  + " Found:\n" + _existingEmoji);
        }
        final HashMap<String, TableInfo.Column> _columnsSpecialStickerText = new HashMap<String, TableInfo.Column>(3);
        // special_sticker_text is keyed by special_text alone, so it is the only column with a
        // non-zero key position.
        _columnsSpecialStickerText.put("special_text", new TableInfo.Column("special_text", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSpecialStickerText.put("sticker_emotion_1", new TableInfo.Column("sticker_emotion_1", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSpecialStickerText.put("sticker_emotion_2", new TableInfo.Column("sticker_emotion_2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSpecialStickerText = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSpecialStickerText = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSpecialStickerText = new TableInfo("special_sticker_text", _columnsSpecialStickerText, _foreignKeysSpecialStickerText, _indicesSpecialStickerText);
        final TableInfo _existingSpecialStickerText = TableInfo.read(_db, "special_sticker_text");
        if (! _infoSpecialStickerText.equals(_existingSpecialStickerText)) {
          return new RoomOpenHelper.ValidationResult(false, "special_sticker_text(com.velralia.core.data.room.entity.SpecialStickerTextRoom).\n"
                  + " Expected:\n" + _infoSpecialStickerText + "\n"
                  + " Found:\n" + _existingSpecialStickerText);
        }
        // keyvalue has two NOT NULL text columns with key at position 1, and expects no foreign
        // keys and no indexes.
        final HashMap<String, TableInfo.Column> _columnsKeyvalue = new HashMap<String, TableInfo.Column>(2);
        _columnsKeyvalue.put("key", new TableInfo.Column("key", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsKeyvalue.put("value", new TableInfo.Column("value", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysKeyvalue = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesKeyvalue = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoKeyvalue = new TableInfo("keyvalue", _columnsKeyvalue, _foreignKeysKeyvalue, _indicesKeyvalue);
        final TableInfo _existingKeyvalue = TableInfo.read(_db, "keyvalue");
        if (! _infoKeyvalue.equals(_existingKeyvalue)) {
          return new RoomOpenHelper.ValidationResult(false, "keyvalue(com.velralia.core.data.room.entity.KeyValueRoom).\n"
                  + " Expected:\n" + _infoKeyvalue + "\n"
                  + " Found:\n" + _existingKeyvalue);
        }
        // Expected columns for shared_item: the package_name key and a non-null usage_count.
        final HashMap<String, TableInfo.Column> _columnsSharedItem = new HashMap<String, TableInfo.Column>(2);
        _columnsSharedItem.put("package_name", new TableInfo.Column("package_name", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSharedItem.put("usage_count", new TableInfo.Column("usage_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSharedItem = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSharedItem = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSharedItem = new TableInfo("shared_item", _columnsSharedItem, _foreignKeysSharedItem, _indicesSharedItem);
        final TableInfo _existingSharedItem = TableInfo.read(_db, "shared_item");
        if (! _infoSharedItem.equals(_existingSharedItem)) {
          return new RoomOpenHelper.ValidationResult(false, "shared_item(com.velralia.core.data.room.entity.SharedItemRoom).\n"
                  + " Expected:\n" + _infoSharedItem + "\n"
                  + " Found:\n" + _existingSharedItem);
        }
        // Expected description of local_sticker: five columns and three single-column indexes.
        final HashMap<String, TableInfo.Column> _columnsLocalSticker = new HashMap<String, TableInfo.Column>(5);
        _columnsLocalSticker.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalSticker.put("face_id", new TableInfo.Column("face_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalSticker.put("emotion", new TableInfo.Column("emotion", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalSticker.put("shared_at", new TableInfo.Column("shared_at", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalSticker.put("locale", new TableInfo.Column("locale", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLocalSticker = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLocalSticker = new HashSet<TableInfo.Index>(3);
        _indicesLocalSticker.add(new TableInfo.Index("index_local_sticker_face_id", false, Arrays.asList("face_id")));
        _indicesLocalSticker.add(new TableInfo.Index("index_local_sticker_emotion", false, Arrays.asList("emotion")));
        _indicesLocalSticker.add(new TableInfo.Index("index_local_sticker_shared_at", false, Arrays.asList("shared_at")));
        final TableInfo _infoLocalSticker = new TableInfo("local_sticker", _columnsLocalSticker, _foreignKeysLocalSticker, _indicesLocalSticker);
        final TableInfo _existingLocalSticker = TableInfo.read(_db, "local_sticker");
        if (! _infoLocalSticker.equals(_existingLocalSticker)) {
          // The entity class named in this message does not share the table's name. The table name
          // passed to TableInfo.read is what decides which table is checked.
          return new RoomOpenHelper.ValidationResult(false, "local_sticker(com.velralia.core.data.room.entity.LocalEmojiRoom).\n"
                  + " Expected:\n" + _infoLocalSticker + "\n"
                  + " Found:\n" + _existingLocalSticker);
        }
        final HashMap<String, TableInfo.Column> _columnsEmojiSuggestions = new HashMap<String, TableInfo.Column>(4);
        // emoji_id and locale take key positions 1 and 2, matching PRIMARY KEY(`emoji_id`,
        // `locale`).
        _columnsEmojiSuggestions.put("emoji_id", new TableInfo.Column("emoji_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmojiSuggestions.put("locale", new TableInfo.Column("locale", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmojiSuggestions.put("suggestions", new TableInfo.Column("suggestions", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmojiSuggestions.put("suggestions_hidden", new TableInfo.Column("suggestions_hidden", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEmojiSuggestions = new HashSet<TableInfo.ForeignKey>(1);
        // The ForeignKey arguments are the referenced table, the ON DELETE action, the ON UPDATE
        // action, the local columns and the referenced columns. CASCADE and NO ACTION here mirror
        // the SQL in createAllTables.
        _foreignKeysEmojiSuggestions.add(new TableInfo.ForeignKey("emoji", "CASCADE", "NO ACTION", Arrays.asList("emoji_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesEmojiSuggestions = new HashSet<TableInfo.Index>(2);
        _indicesEmojiSuggestions.add(new TableInfo.Index("index_emoji_suggestions_emoji_id", false, Arrays.asList("emoji_id")));
        _indicesEmojiSuggestions.add(new TableInfo.Index("index_emoji_suggestions_locale", false, Arrays.asList("locale")));
        final TableInfo _infoEmojiSuggestions = new TableInfo("emoji_suggestions", _columnsEmojiSuggestions, _foreignKeysEmojiSuggestions, _indicesEmojiSuggestions);
        final TableInfo _existingEmojiSuggestions = TableInfo.read(_db, "emoji_suggestions");
        if (! _infoEmojiSuggestions.equals(_existingEmojiSuggestions)) {
          return new RoomOpenHelper.ValidationResult(false, "emoji_suggestions(com.velralia.core.data.room.entity.EmojiSuggestionsRoom).\n"
                  + " Expected:\n" + _infoEmojiSuggestions + "\n"
                  + " Found:\n" + _existingEmojiSuggestions);
        }
        // contact has eight columns, with id as the only key column.
        final HashMap<String, TableInfo.Column> _columnsContact = new HashMap<String, TableInfo.Column>(8);
        _columnsContact.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContact.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContact.put("photo_thumbnail_uri", new TableInfo.Column("photo_thumbnail_uri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContact.put("photo_uri", new TableInfo.Column("photo_uri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The only nullable INTEGER column in contact, matching its declaration without NOT NULL.
        _columnsContact.put("is_photo_recent", new TableInfo.Column("is_photo_recent", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContact.put("order", new TableInfo.Column("order", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContact.put("version", new TableInfo.Column("version", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContact.put("score", new TableInfo.Column("score", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysContact = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesContact = new HashSet<TableInfo.Index>(2);
        _indicesContact.add(new TableInfo.Index("index_contact_order", false, Arrays.asList("order")));
        _indicesContact.add(new TableInfo.Index("index_contact_score", false, Arrays.asList("score")));
        final TableInfo _infoContact = new TableInfo("contact", _columnsContact, _foreignKeysContact, _indicesContact);
        final TableInfo _existingContact = TableInfo.read(_db, "contact");
        if (! _infoContact.equals(_existingContact)) {
          return new RoomOpenHelper.ValidationResult(false, "contact(com.velralia.core.data.room.entity.ContactRoom).\n"
                  + " Expected:\n" + _infoContact + "\n"
                  + " Found:\n" + _existingContact);
        }
        final HashMap<String, TableInfo.Column> _columnsContactFace = new HashMap<String, TableInfo.Column>(3);
        _columnsContactFace.put("contact_id", new TableInfo.Column("contact_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // face_id is expected to be nullable, so a file where it became NOT NULL would fail here
        // even though the foreign key is unchanged.
        _columnsContactFace.put("face_id", new TableInfo.Column("face_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContactFace.put("face_status", new TableInfo.Column("face_status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysContactFace = new HashSet<TableInfo.ForeignKey>(2);
        // contact_face expects two foreign keys, one to contact and one to face, both cascading on
        // delete. The set has to contain exactly these two.
        _foreignKeysContactFace.add(new TableInfo.ForeignKey("contact", "CASCADE", "NO ACTION", Arrays.asList("contact_id"), Arrays.asList("id")));
        _foreignKeysContactFace.add(new TableInfo.ForeignKey("face", "CASCADE", "NO ACTION", Arrays.asList("face_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesContactFace = new HashSet<TableInfo.Index>(1);
        _indicesContactFace.add(new TableInfo.Index("index_contact_face_face_id", false, Arrays.asList("face_id")));
        final TableInfo _infoContactFace = new TableInfo("contact_face", _columnsContactFace, _foreignKeysContactFace, _indicesContactFace);
        final TableInfo _existingContactFace = TableInfo.read(_db, "contact_face");
        if (! _infoContactFace.equals(_existingContactFace)) {
          return new RoomOpenHelper.ValidationResult(false, "contact_face(com.velralia.core.data.room.entity.ContactFaceRoom).\n"
                  + " Expected:\n" + _infoContactFace + "\n"
                  + " Found:\n" + _existingContactFace);
        }
        final HashMap<String, TableInfo.Column> _columnsStickerPackSuggestion = new HashMap<String, TableInfo.Column>(6);
        // The suggestion text is the key, and every column in this table is NOT NULL.
        _columnsStickerPackSuggestion.put("suggestion", new TableInfo.Column("suggestion", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStickerPackSuggestion.put("version", new TableInfo.Column("version", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStickerPackSuggestion.put("icon_emotion", new TableInfo.Column("icon_emotion", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStickerPackSuggestion.put("category_id", new TableInfo.Column("category_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStickerPackSuggestion.put("is_free", new TableInfo.Column("is_free", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStickerPackSuggestion.put("shares_count", new TableInfo.Column("shares_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStickerPackSuggestion = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStickerPackSuggestion = new HashSet<TableInfo.Index>(3);
        _indicesStickerPackSuggestion.add(new TableInfo.Index("index_sticker_pack_suggestion_category_id", false, Arrays.asList("category_id")));
        _indicesStickerPackSuggestion.add(new TableInfo.Index("index_sticker_pack_suggestion_is_free", false, Arrays.asList("is_free")));
        _indicesStickerPackSuggestion.add(new TableInfo.Index("index_sticker_pack_suggestion_shares_count", false, Arrays.asList("shares_count")));
        final TableInfo _infoStickerPackSuggestion = new TableInfo("sticker_pack_suggestion", _columnsStickerPackSuggestion, _foreignKeysStickerPackSuggestion, _indicesStickerPackSuggestion);
        final TableInfo _existingStickerPackSuggestion = TableInfo.read(_db, "sticker_pack_suggestion");
        if (! _infoStickerPackSuggestion.equals(_existingStickerPackSuggestion)) {
          return new RoomOpenHelper.ValidationResult(false, "sticker_pack_suggestion(com.velralia.core.data.room.entity.StickerPackSuggestionRoom).\n"
                  + " Expected:\n" + _infoStickerPackSuggestion + "\n"
                  + " Found:\n" + _existingStickerPackSuggestion);
        }
        final HashMap<String, TableInfo.Column> _columnsStickerPackLocal = new HashMap<String, TableInfo.Column>(8);
        // TableInfo records no AUTOINCREMENT flag, so this entry checks only the INTEGER type, NOT
        // NULL and key position 1 of id.
        _columnsStickerPackLocal.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStickerPackLocal.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStickerPackLocal.put("stickers", new TableInfo.Column("stickers", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStickerPackLocal.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStickerPackLocal.put("face_friend_id", new TableInfo.Column("face_friend_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStickerPackLocal.put("face_friend_version", new TableInfo.Column("face_friend_version", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStickerPackLocal.put("face_friend_icon_url", new TableInfo.Column("face_friend_icon_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStickerPackLocal.put("style", new TableInfo.Column("style", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStickerPackLocal = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStickerPackLocal = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStickerPackLocal = new TableInfo("sticker_pack_local", _columnsStickerPackLocal, _foreignKeysStickerPackLocal, _indicesStickerPackLocal);
        final TableInfo _existingStickerPackLocal = TableInfo.read(_db, "sticker_pack_local");
        if (! _infoStickerPackLocal.equals(_existingStickerPackLocal)) {
          return new RoomOpenHelper.ValidationResult(false, "sticker_pack_local(com.velralia.core.data.room.entity.StickerPackLocalRoom).\n"
                  + " Expected:\n" + _infoStickerPackLocal + "\n"
                  + " Found:\n" + _existingStickerPackLocal);
        }
        // sticker_pack_whats_app expects three NOT NULL text columns and no indexes.
        final HashMap<String, TableInfo.Column> _columnsStickerPackWhatsApp = new HashMap<String, TableInfo.Column>(3);
        _columnsStickerPackWhatsApp.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStickerPackWhatsApp.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStickerPackWhatsApp.put("locale", new TableInfo.Column("locale", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStickerPackWhatsApp = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStickerPackWhatsApp = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStickerPackWhatsApp = new TableInfo("sticker_pack_whats_app", _columnsStickerPackWhatsApp, _foreignKeysStickerPackWhatsApp, _indicesStickerPackWhatsApp);
        final TableInfo _existingStickerPackWhatsApp = TableInfo.read(_db, "sticker_pack_whats_app");
        if (! _infoStickerPackWhatsApp.equals(_existingStickerPackWhatsApp)) {
          return new RoomOpenHelper.ValidationResult(false, "sticker_pack_whats_app(com.velralia.core.data.room.entity.StickerPackWhatsAppRoom).\n"
                  + " Expected:\n" + _infoStickerPackWhatsApp + "\n"
                  + " Found:\n" + _existingStickerPackWhatsApp);
        }
        // sticker_pack_gboard is checked against the same three-column shape as
        // sticker_pack_whats_app.
        final HashMap<String, TableInfo.Column> _columnsStickerPackGboard = new HashMap<String, TableInfo.Column>(3);
        _columnsStickerPackGboard.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStickerPackGboard.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStickerPackGboard.put("locale", new TableInfo.Column("locale", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStickerPackGboard = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStickerPackGboard = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStickerPackGboard = new TableInfo("sticker_pack_gboard", _columnsStickerPackGboard, _foreignKeysStickerPackGboard, _indicesStickerPackGboard);
        final TableInfo _existingStickerPackGboard = TableInfo.read(_db, "sticker_pack_gboard");
        if (! _infoStickerPackGboard.equals(_existingStickerPackGboard)) {
          return new RoomOpenHelper.ValidationResult(false, "sticker_pack_gboard(com.velralia.core.data.room.entity.StickerPackGboardRoom).\n"
                  + " Expected:\n" + _infoStickerPackGboard + "\n"
                  + " Found:\n" + _existingStickerPackGboard);
        }
        // emoji_sort is checked for eight columns, with face_id_friend and category_id nullable.
        final HashMap<String, TableInfo.Column> _columnsEmojiSort = new HashMap<String, TableInfo.Column>(8);
        _columnsEmojiSort.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmojiSort.put("emoji_id", new TableInfo.Column("emoji_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmojiSort.put("locale", new TableInfo.Column("locale", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmojiSort.put("face_id_myself", new TableInfo.Column("face_id_myself", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmojiSort.put("face_id_friend", new TableInfo.Column("face_id_friend", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmojiSort.put("category_id", new TableInfo.Column("category_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmojiSort.put("order", new TableInfo.Column("order", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmojiSort.put("is_invisible", new TableInfo.Column("is_invisible", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEmojiSort = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEmojiSort = new HashSet<TableInfo.Index>(5);
        // The index column list is compared in order, so this composite index must list locale,
        // face_id_myself, face_id_friend, category_id and is_invisible in exactly that sequence.
        _indicesEmojiSort.add(new TableInfo.Index("index_emoji_sort_select_1", false, Arrays.asList("locale", "face_id_myself", "face_id_friend", "category_id", "is_invisible")));
        _indicesEmojiSort.add(new TableInfo.Index("index_emoji_sort_emoji_id", false, Arrays.asList("emoji_id")));
        _indicesEmojiSort.add(new TableInfo.Index("index_emoji_sort_locale", false, Arrays.asList("locale")));
        _indicesEmojiSort.add(new TableInfo.Index("index_emoji_sort_category_id", false, Arrays.asList("category_id")));
        _indicesEmojiSort.add(new TableInfo.Index("index_emoji_sort_order", false, Arrays.asList("order")));
        final TableInfo _infoEmojiSort = new TableInfo("emoji_sort", _columnsEmojiSort, _foreignKeysEmojiSort, _indicesEmojiSort);
        final TableInfo _existingEmojiSort = TableInfo.read(_db, "emoji_sort");
        if (! _infoEmojiSort.equals(_existingEmojiSort)) {
          return new RoomOpenHelper.ValidationResult(false, "emoji_sort(com.velralia.core.data.room.entity.EmojiSortRoom).\n"
                  + " Expected:\n" + _infoEmojiSort + "\n"
                  + " Found:\n" + _existingEmojiSort);
        }
        // story is checked for two NOT NULL text columns, with id as the key.
        final HashMap<String, TableInfo.Column> _columnsStory = new HashMap<String, TableInfo.Column>(2);
        _columnsStory.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStory.put("emotion", new TableInfo.Column("emotion", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStory = new TableInfo("story", _columnsStory, _foreignKeysStory, _indicesStory);
        final TableInfo _existingStory = TableInfo.read(_db, "story");
        if (! _infoStory.equals(_existingStory)) {
          return new RoomOpenHelper.ValidationResult(false, "story(com.velralia.core.data.room.entity.StoryRoom).\n"
                  + " Expected:\n" + _infoStory + "\n"
                  + " Found:\n" + _existingStory);
        }
        // The expected column set of sticker_pack_whats_app_emoji, thirteen entries including the
        // autoincrement pk.
        final HashMap<String, TableInfo.Column> _columnsStickerPackWhatsAppEmoji = new HashMap<String, TableInfo.Column>(13);
        _columnsStickerPackWhatsAppEmoji.put("pk", new TableInfo.Column("pk", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStickerPackWhatsAppEmoji.put("sticker_pack_id", new TableInfo.Column("sticker_pack_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStickerPackWhatsAppEmoji.put("id", new TableInfo.Column("id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStickerPackWhatsAppEmoji.put("emotion", new TableInfo.Column("emotion", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStickerPackWhatsAppEmoji.put("dyn", new TableInfo.Column("dyn", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStickerPackWhatsAppEmoji.put("emojis", new TableInfo.Column("emojis", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStickerPackWhatsAppEmoji.put("is_friendmoji", new TableInfo.Column("is_friendmoji", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStickerPackWhatsAppEmoji.put("is_animated", new TableInfo.Column("is_animated", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStickerPackWhatsAppEmoji.put("is_icon", new TableInfo.Column("is_icon", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStickerPackWhatsAppEmoji.put("face_id", new TableInfo.Column("face_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStickerPackWhatsAppEmoji.put("face_version", new TableInfo.Column("face_version", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStickerPackWhatsAppEmoji.put("face_friend_id", new TableInfo.Column("face_friend_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStickerPackWhatsAppEmoji.put("face_friend_version", new TableInfo.Column("face_friend_version", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // This table is expected to have no foreign keys, in line with its SQL, unlike the
        // exported emoji table checked further on.
        final HashSet<TableInfo.ForeignKey> _foreignKeysStickerPackWhatsAppEmoji = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStickerPackWhatsAppEmoji = new HashSet<TableInfo.Index>(3);
        _indicesStickerPackWhatsAppEmoji.add(new TableInfo.Index("index_sticker_pack_whats_app_emoji_sticker_pack_id", false, Arrays.asList("sticker_pack_id")));
        _indicesStickerPackWhatsAppEmoji.add(new TableInfo.Index("index_sticker_pack_whats_app_emoji_is_icon", false, Arrays.asList("is_icon")));
        // This index and the single-column sticker_pack_id index are both expected. Dropping
        // either from the file fails the check.
        _indicesStickerPackWhatsAppEmoji.add(new TableInfo.Index("index_sticker_pack_whats_app_emoji_sticker_pack_id_is_icon", false, Arrays.asList("sticker_pack_id", "is_icon")));
        final TableInfo _infoStickerPackWhatsAppEmoji = new TableInfo("sticker_pack_whats_app_emoji", _columnsStickerPackWhatsAppEmoji, _foreignKeysStickerPackWhatsAppEmoji, _indicesStickerPackWhatsAppEmoji);
        final TableInfo _existingStickerPackWhatsAppEmoji = TableInfo.read(_db, "sticker_pack_whats_app_emoji");
        if (! _infoStickerPackWhatsAppEmoji.equals(_existingStickerPackWhatsAppEmoji)) {
          return new RoomOpenHelper.ValidationResult(false, "sticker_pack_whats_app_emoji(com.velralia.core.data.room.entity.StickerPackWhatsAppEmojiRoom).\n"
                  + " Expected:\n" + _infoStickerPackWhatsAppEmoji + "\n"
                  + " Found:\n" + _existingStickerPackWhatsAppEmoji);
        }
        // sticker_pack_external is checked for seven NOT NULL columns and its style index.
        final HashMap<String, TableInfo.Column> _columnsStickerPackExternal = new HashMap<String, TableInfo.Column>(7);
        _columnsStickerPackExternal.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStickerPackExternal.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStickerPackExternal.put("locale", new TableInfo.Column("locale", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStickerPackExternal.put("style", new TableInfo.Column("style", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStickerPackExternal.put("is_premium", new TableInfo.Column("is_premium", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStickerPackExternal.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStickerPackExternal.put("stickers", new TableInfo.Column("stickers", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStickerPackExternal = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStickerPackExternal = new HashSet<TableInfo.Index>(1);
        _indicesStickerPackExternal.add(new TableInfo.Index("index_sticker_pack_external_style", false, Arrays.asList("style")));
        final TableInfo _infoStickerPackExternal = new TableInfo("sticker_pack_external", _columnsStickerPackExternal, _foreignKeysStickerPackExternal, _indicesStickerPackExternal);
        final TableInfo _existingStickerPackExternal = TableInfo.read(_db, "sticker_pack_external");
        if (! _infoStickerPackExternal.equals(_existingStickerPackExternal)) {
          return new RoomOpenHelper.ValidationResult(false, "sticker_pack_external(com.velralia.core.data.room.entity.StickerPackExternalRoom).\n"
                  + " Expected:\n" + _infoStickerPackExternal + "\n"
                  + " Found:\n" + _existingStickerPackExternal);
        }
        // sticker_pack_exported is checked for four text columns and the index on target.
        final HashMap<String, TableInfo.Column> _columnsStickerPackExported = new HashMap<String, TableInfo.Column>(4);
        _columnsStickerPackExported.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStickerPackExported.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStickerPackExported.put("locale", new TableInfo.Column("locale", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStickerPackExported.put("target", new TableInfo.Column("target", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStickerPackExported = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStickerPackExported = new HashSet<TableInfo.Index>(1);
        _indicesStickerPackExported.add(new TableInfo.Index("index_sticker_pack_exported_target", false, Arrays.asList("target")));
        final TableInfo _infoStickerPackExported = new TableInfo("sticker_pack_exported", _columnsStickerPackExported, _foreignKeysStickerPackExported, _indicesStickerPackExported);
        final TableInfo _existingStickerPackExported = TableInfo.read(_db, "sticker_pack_exported");
        if (! _infoStickerPackExported.equals(_existingStickerPackExported)) {
          return new RoomOpenHelper.ValidationResult(false, "sticker_pack_exported(com.velralia.core.data.room.entity.StickerPackExportedRoom).\n"
                  + " Expected:\n" + _infoStickerPackExported + "\n"
                  + " Found:\n" + _existingStickerPackExported);
        }
        // Same columns as the emoji table above, plus a NOT NULL style column, for fourteen in
        // all.
        final HashMap<String, TableInfo.Column> _columnsStickerPackExportedEmoji = new HashMap<String, TableInfo.Column>(14);
        _columnsStickerPackExportedEmoji.put("pk", new TableInfo.Column("pk", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStickerPackExportedEmoji.put("sticker_pack_id", new TableInfo.Column("sticker_pack_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStickerPackExportedEmoji.put("id", new TableInfo.Column("id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStickerPackExportedEmoji.put("emotion", new TableInfo.Column("emotion", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStickerPackExportedEmoji.put("dyn", new TableInfo.Column("dyn", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStickerPackExportedEmoji.put("emojis", new TableInfo.Column("emojis", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStickerPackExportedEmoji.put("is_friendmoji", new TableInfo.Column("is_friendmoji", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStickerPackExportedEmoji.put("is_animated", new TableInfo.Column("is_animated", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStickerPackExportedEmoji.put("is_icon", new TableInfo.Column("is_icon", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStickerPackExportedEmoji.put("face_id", new TableInfo.Column("face_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStickerPackExportedEmoji.put("face_version", new TableInfo.Column("face_version", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStickerPackExportedEmoji.put("face_friend_id", new TableInfo.Column("face_friend_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStickerPackExportedEmoji.put("face_friend_version", new TableInfo.Column("face_friend_version", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStickerPackExportedEmoji.put("style", new TableInfo.Column("style", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStickerPackExportedEmoji = new HashSet<TableInfo.ForeignKey>(1);
        // The one foreign key of this table points sticker_pack_id at sticker_pack_exported.id and
        // cascades on delete.
        _foreignKeysStickerPackExportedEmoji.add(new TableInfo.ForeignKey("sticker_pack_exported", "CASCADE", "NO ACTION", Arrays.asList("sticker_pack_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesStickerPackExportedEmoji = new HashSet<TableInfo.Index>(1);
        // Only the composite (sticker_pack_id, is_icon) index is expected here. There is no
        // separate sticker_pack_id or is_icon index, unlike the other emoji table.
        _indicesStickerPackExportedEmoji.add(new TableInfo.Index("index_sticker_pack_exported_emoji_sticker_pack_id_is_icon", false, Arrays.asList("sticker_pack_id", "is_icon")));
        final TableInfo _infoStickerPackExportedEmoji = new TableInfo("sticker_pack_exported_emoji", _columnsStickerPackExportedEmoji, _foreignKeysStickerPackExportedEmoji, _indicesStickerPackExportedEmoji);
        final TableInfo _existingStickerPackExportedEmoji = TableInfo.read(_db, "sticker_pack_exported_emoji");
        if (! _infoStickerPackExportedEmoji.equals(_existingStickerPackExportedEmoji)) {
          return new RoomOpenHelper.ValidationResult(false, "sticker_pack_exported_emoji(com.velralia.core.data.room.entity.StickerPackExportedEmojiRoom).\n"
                  + " Expected:\n" + _infoStickerPackExportedEmoji + "\n"
                  + " Found:\n" + _existingStickerPackExportedEmoji);
        }
        // Reached only when all twenty tables matched.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "5e0a6b9d3c1f4e27a8d9b0c1e2f35454", "3c62c5266f774c101cb435782cbcbba5");
    // configuration.name is the database file name. With SupportSQLiteOpenHelper, a null name
    // gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory in the configuration decides which SQLite implementation backs the helper. This
    // method only supplies the name and the callback.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Lists every table that observers can watch. A write to any of them lets queries that read that
  // table be re-run.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because the schema declares no full-text shadow tables and no views.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The twenty names must match the tables in createAllTables. A table left out here would
    // change without any observer being told.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "face","category","emoji","special_sticker_text","keyvalue","shared_item","local_sticker","emoji_suggestions","contact","contact_face","sticker_pack_suggestion","sticker_pack_local","sticker_pack_whats_app","sticker_pack_gboard","emoji_sort","story","sticker_pack_whats_app_emoji","sticker_pack_external","sticker_pack_exported","sticker_pack_exported_emoji");
  }

  // Empties every table but keeps the schema, all in one transaction, then shrinks the file.
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless the configuration allows main-thread queries,
    // since this runs many statements in a row.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    final boolean _supportsDeferForeignKeys = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    try {
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = FALSE");
      }
      super.beginTransaction();
      // Deferring moves foreign-key checks to commit time. By then every table is empty, so no
      // violation remains, and ON DELETE CASCADE actions still run as rows are deleted.
      if (_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      }
      // Parents such as face and emoji are deleted before their children. While foreign keys are
      // on, their cascades empty part of contact_face and emoji_suggestions before those tables'
      // own DELETE runs.
      _db.execSQL("DELETE FROM `face`");
      _db.execSQL("DELETE FROM `category`");
      _db.execSQL("DELETE FROM `emoji`");
      _db.execSQL("DELETE FROM `special_sticker_text`");
      _db.execSQL("DELETE FROM `keyvalue`");
      _db.execSQL("DELETE FROM `shared_item`");
      _db.execSQL("DELETE FROM `local_sticker`");
      _db.execSQL("DELETE FROM `emoji_suggestions`");
      _db.execSQL("DELETE FROM `contact`");
      _db.execSQL("DELETE FROM `contact_face`");
      _db.execSQL("DELETE FROM `sticker_pack_suggestion`");
      _db.execSQL("DELETE FROM `sticker_pack_local`");
      _db.execSQL("DELETE FROM `sticker_pack_whats_app`");
      _db.execSQL("DELETE FROM `sticker_pack_gboard`");
      _db.execSQL("DELETE FROM `emoji_sort`");
      _db.execSQL("DELETE FROM `story`");
      _db.execSQL("DELETE FROM `sticker_pack_whats_app_emoji`");
      _db.execSQL("DELETE FROM `sticker_pack_external`");
      _db.execSQL("DELETE FROM `sticker_pack_exported_emoji`");
      _db.execSQL("DELETE FROM `sticker_pack_exported`");
      // If any DELETE throws, this line is skipped, and endTransaction rolls back so that no table
      // is left half-cleared.
      super.setTransactionSuccessful();
    } finally {
      // Ends the transaction on every path, committing only when it was marked successful.
      super.endTransaction();
      // Restores foreign keys on older devices, so later work is enforced again whether the clear
      // succeeded or not.
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = TRUE");
      }
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // If the caller had already started a transaction, the inner endTransaction leaves it open.
      // VACUUM cannot run inside a transaction, so in that case it is skipped and the file is not
      // shrunk.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Returns the same CommonDao on every call, creating it on first use. The unlocked read serves
  // every call after the first without taking the lock.
  @Override
  public CommonDao getCommonDao() {
    if (_commonDao != null) {
      return _commonDao;
    } else {
      // All DAO getters lock on this same instance, so first calls racing on different getters
      // wait on one another briefly.
      synchronized(this) {
        // Checking again inside the lock stops two threads that both saw null from each creating
        // their own DAO.
        if(_commonDao == null) {
          // The DAO is given this database instance, and it is stored in the volatile field before
          // the lock is released.
          _commonDao = new CommonDao_Impl(this);
        }
        return _commonDao;
      }
    }
  }

  // The method name differs from the field name. @Override ties it to the superclass's
  // declaration, so renaming it here alone would not compile.
  @Override
  public KeyValueDao getKeyValDao() {
    if (_keyValueDao != null) {
      return _keyValueDao;
    } else {
      synchronized(this) {
        if(_keyValueDao == null) {
          _keyValueDao = new KeyValueDao_Impl(this);
        }
        return _keyValueDao;
      }
    }
  }

  // Same lazy, at-most-once pattern. Once the face DAO exists, the first branch returns without
  // locking.
  @Override
  public FaceDao getFaceDao() {
    if (_faceDao != null) {
      return _faceDao;
    } else {
      synchronized(this) {
        if(_faceDao == null) {
          _faceDao = new FaceDao_Impl(this);
        }
        return _faceDao;
      }
    }
  }

  @Override
  public CategoryDao getCategoryDao() {
    if (_categoryDao != null) {
      return _categoryDao;
    } else {
      synchronized(this) {
        if(_categoryDao == null) {
          _categoryDao = new CategoryDao_Impl(this);
        }
        return _categoryDao;
      }
    }
  }

  // The story DAO is created on first request and reused for the life of this database object.
  @Override
  public StoryDao getStoryDao() {
    if (_storyDao != null) {
      return _storyDao;
    } else {
      synchronized(this) {
        if(_storyDao == null) {
          _storyDao = new StoryDao_Impl(this);
        }
        return _storyDao;
      }
    }
  }

  @Override
  public EmojiDao getEmojiDao() {
    if (_emojiDao != null) {
      return _emojiDao;
    } else {
      synchronized(this) {
        if(_emojiDao == null) {
          _emojiDao = new EmojiDao_Impl(this);
        }
        return _emojiDao;
      }
    }
  }

  // Returns the single DAO for special_sticker_text, creating it under the shared lock on first
  // call.
  @Override
  public SpecialStickerTextDao getSpecialStickerTextDao() {
    if (_specialStickerTextDao != null) {
      return _specialStickerTextDao;
    } else {
      synchronized(this) {
        if(_specialStickerTextDao == null) {
          _specialStickerTextDao = new SpecialStickerTextDao_Impl(this);
        }
        return _specialStickerTextDao;
      }
    }
  }

  @Override
  public SharedItemDao getSharedItemDao() {
    if (_sharedItemDao != null) {
      return _sharedItemDao;
    } else {
      synchronized(this) {
        if(_sharedItemDao == null) {
          _sharedItemDao = new SharedItemDao_Impl(this);
        }
        return _sharedItemDao;
      }
    }
  }

  @Override
  public LocalStickerDao getLocalStickerDao() {
    if (_localStickerDao != null) {
      return _localStickerDao;
    } else {
      synchronized(this) {
        if(_localStickerDao == null) {
          _localStickerDao = new LocalStickerDao_Impl(this);
        }
        return _localStickerDao;
      }
    }
  }

  // Deleting through the emoji DAO can also remove emoji_suggestions rows through the cascade, so
  // both DAOs may see changes from one write.
  @Override
  public EmojiSuggestionsDao getEmojiSuggestionsDao() {
    if (_emojiSuggestionsDao != null) {
      return _emojiSuggestionsDao;
    } else {
      synchronized(this) {
        if(_emojiSuggestionsDao == null) {
          _emojiSuggestionsDao = new EmojiSuggestionsDao_Impl(this);
        }
        return _emojiSuggestionsDao;
      }
    }
  }

  @Override
  public ContactDao getContactDao() {
    if (_contactDao != null) {
      return _contactDao;
    } else {
      synchronized(this) {
        if(_contactDao == null) {
          _contactDao = new ContactDao_Impl(this);
        }
        return _contactDao;
      }
    }
  }

  // Rows written through this DAO must reference existing contact rows and, when face_id is set,
  // existing face rows, because foreign keys are enforced.
  @Override
  public ContactFaceDao getContactFaceDao() {
    if (_contactFaceDao != null) {
      return _contactFaceDao;
    } else {
      synchronized(this) {
        if(_contactFaceDao == null) {
          _contactFaceDao = new ContactFaceDao_Impl(this);
        }
        return _contactFaceDao;
      }
    }
  }

  // No table carries this DAO's name. Its implementation is still built lazily and only once, like
  // the others.
  @Override
  public ContactWithFaceDao getContactWithFaceDao() {
    if (_contactWithFaceDao != null) {
      return _contactWithFaceDao;
    } else {
      synchronized(this) {
        if(_contactWithFaceDao == null) {
          _contactWithFaceDao = new ContactWithFaceDao_Impl(this);
        }
        return _contactWithFaceDao;
      }
    }
  }

  @Override
  public StickerPackSuggestionDao getStickerPackSuggestionDao() {
    if (_stickerPackSuggestionDao != null) {
      return _stickerPackSuggestionDao;
    } else {
      synchronized(this) {
        if(_stickerPackSuggestionDao == null) {
          _stickerPackSuggestionDao = new StickerPackSuggestionDao_Impl(this);
        }
        return _stickerPackSuggestionDao;
      }
    }
  }

  // Ids for sticker_pack_local rows come from the AUTOINCREMENT key, so inserts made through this
  // DAO do not need to supply one.
  @Override
  public StickerPackLocalDao getStickerPackLocalDao() {
    if (_stickerPackLocalDao != null) {
      return _stickerPackLocalDao;
    } else {
      synchronized(this) {
        if(_stickerPackLocalDao == null) {
          _stickerPackLocalDao = new StickerPackLocalDao_Impl(this);
        }
        return _stickerPackLocalDao;
      }
    }
  }

  @Override
  public StickerPackWhatsAppDao getStickerPackWhatsAppDao() {
    if (_stickerPackWhatsAppDao != null) {
      return _stickerPackWhatsAppDao;
    } else {
      synchronized(this) {
        if(_stickerPackWhatsAppDao == null) {
          _stickerPackWhatsAppDao = new StickerPackWhatsAppDao_Impl(this);
        }
        return _stickerPackWhatsAppDao;
      }
    }
  }

  @Override
  public StickerPackGboardDao getStickerPackGboardDao() {
    if (_stickerPackGboardDao != null) {
      return _stickerPackGboardDao;
    } else {
      synchronized(this) {
        if(_stickerPackGboardDao == null) {
          _stickerPackGboardDao = new StickerPackGboardDao_Impl(this);
        }
        return _stickerPackGboardDao;
      }
    }
  }

  // Deleting packs through this DAO cascades to sticker_pack_exported_emoji while foreign keys are
  // on.
  @Override
  public StickerPackExportedDao getStickerPackExportedDao() {
    if (_stickerPackExportedDao != null) {
      return _stickerPackExportedDao;
    } else {
      synchronized(this) {
        if(_stickerPackExportedDao == null) {
          _stickerPackExportedDao = new StickerPackExportedDao_Impl(this);
        }
        return _stickerPackExportedDao;
      }
    }
  }

  // Rows written through this DAO must name an existing sticker_pack_exported id, or the
  // foreign-key check rejects them.
  @Override
  public StickerPackExportedEmojiDao getStickerPackExportedEmojiDao() {
    if (_stickerPackExportedEmojiDao != null) {
      return _stickerPackExportedEmojiDao;
    } else {
      synchronized(this) {
        if(_stickerPackExportedEmojiDao == null) {
          _stickerPackExportedEmojiDao = new StickerPackExportedEmojiDao_Impl(this);
        }
        return _stickerPackExportedEmojiDao;
      }
    }
  }

  // The last getter follows the same double-checked pattern as the rest and yields one external
  // sticker pack DAO per database.
  @Override
  public StickerPackExternalDao getStickerPackExternalDao() {
    if (_stickerPackExternalDao != null) {
      return _stickerPackExternalDao;
    } else {
      synchronized(this) {
        if(_stickerPackExternalDao == null) {
          _stickerPackExternalDao = new StickerPackExternalDao_Impl(this);
        }
        // Returning from inside the lock hands back the value this thread just stored or found,
        // never a stale null.
        return _stickerPackExternalDao;
      }
    }
  }
}
