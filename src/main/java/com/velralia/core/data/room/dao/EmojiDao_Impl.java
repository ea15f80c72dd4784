/*
 * Stores and queries emoji rows and their per-locale, per-face sort rows in a Room-managed SQLite
 * database, as the implementation of EmojiDao. Inserts go through two insertion adapters, and
 * updates and deletes go through reusable shared statements; each write runs in its own
 * transaction, which is rolled back if the statement throws. Reads bind their arguments into a
 * pooled RoomSQLiteQuery, walk the cursor and rebuild each EmojiRoom column by column, turning
 * shared_at back into a Date through DateTypeConverter and 0/1 integers back into booleans.
 * Blocking reads return a list, or a single row that is null when nothing matches. The Rx variants
 * re-run their query whenever a listed table changes, and the suspend variants run it once through
 * CoroutinesRoom. Most of the reads pick emoji_sort rows by locale, face ids and a NULL category,
 * and most sort by emoji_sort.order or emoji.shared_at, highest or newest first.
 */
package com.velralia.core.data.room.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.velralia.core.data.room.entity.EmojiRoom;
import com.velralia.core.data.room.entity.EmojiSortRoom;
import com.velralia.core.room.converter.DateTypeConverter;
import com.velralia.core.room.converter.LocaleTypeConverter;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

/**
 * Every method works against one RoomDatabase. The insert adapters and shared statements are built
 * once in the constructor and reused across calls, so the column order in each SQL string and the
 * bind indices in the matching method must change together.
 */
@SuppressWarnings("unchecked")
public final class EmojiDao_Impl implements EmojiDao {
  /**
   * Database handle that every method uses for its transactions, its cursor queries and its Rx or
   * coroutine observation. It is passed to each adapter and statement, so they all run on the same
   * connection pool.
   */
  private final RoomDatabase __db;

  /**
   * Inserts a full emoji row. The INSERT OR ABORT mode makes a conflicting insert throw instead of
   * overwriting the existing row.
   */
  private final EntityInsertionAdapter<EmojiRoom> __insertionAdapterOfEmojiRoom;

  /**
   * Inserts a full emoji_sort row. The INSERT OR REPLACE mode makes a conflicting row get swapped
   * for the new one instead of failing.
   */
  private final EntityInsertionAdapter<EmojiSortRoom> __insertionAdapterOfEmojiSortRoom;

  /**
   * Reusable UPDATE that rewrites the descriptive emoji columns of one row by id. It is acquired
   * and released per call by updateEmoji.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateEmoji;

  /**
   * Reusable UPDATE of only shared_at for one id. The recent-emoji queries read that timestamp, so
   * this statement decides what counts as recent.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateEmojiSharedAt;

  /**
   * Reusable UPDATE that sets dyn to NULL on the whole emoji table.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateEmojisClearDyn;

  /**
   * Reusable UPDATE that writes one dyn value into every emoji row sharing a dyn_set value.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateEmojisDyn;

  /**
   * Reusable DELETE of emoji rows that carry a dyn_set but have no dyn value.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteEmojiWithDynSetWithoutDyn;

  /**
   * Reusable DELETE of a single emoji row by id.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteWithId;

  /**
   * Reusable DELETE of emoji_sort rows that match all four keys: locale, both face ids and
   * category.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteEmojiSort;

  /**
   * Reusable DELETE that empties emoji_sort.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllEmojiSortData;

  /**
   * Only stores the database and defines the SQL. Each statement is compiled lazily by Room on its
   * first acquire or insert, so building this object does no database work.
   */
  public EmojiDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The bind indices 1 to 11 below follow the column list in createQuery, one to one. Adding or
    // reordering a column means changing both places.
    this.__insertionAdapterOfEmojiRoom = new EntityInsertionAdapter<EmojiRoom>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT undoes only this statement when it hits a constraint, and the insert call
        // throws. The caller's transaction is then ended without success, so no partial row stays
        // behind.
        return "INSERT OR ABORT INTO `emoji` (`id`,`emotion`,`shared_at`,`language`,`dyn_set`,`dyn`,`categories`,`is_friendmoji`,`is_animated`,`is_paid`,`is_emotion_changeable`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EmojiRoom value) {
        // A null id is bound as SQL NULL rather than skipped, so position 1 is always filled.
        // Whether the table accepts a NULL id depends on its schema.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getEmotion() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEmotion());
        }
        // shared_at is stored as whatever long DateTypeConverter.toTimestamp returns. A null
        // result is written as SQL NULL, which the recent queries treat as never shared.
        final Long _tmp;
        _tmp = DateTypeConverter.toTimestamp(value.getSharedAt());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        if (value.getLanguage() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLanguage());
        }
        // dyn_set and dyn are written as given here. Later, updateEmojisDyn and
        // updateEmojisClearDyn rewrite dyn in bulk while leaving dyn_set alone.
        if (value.getDynSet() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDynSet());
        }
        if (value.getDyn() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDyn());
        }
        if (value.getCategories() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCategories());
        }
        // Booleans are stored as integers: true becomes 1 and false becomes 0. For example, an
        // animated, unpaid emoji stores is_animated=1 and is_paid=0.
        final int _tmp_1;
        _tmp_1 = value.isFriendmoji() ? 1 : 0;
        stmt.bindLong(8, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isAnimated() ? 1 : 0;
        stmt.bindLong(9, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isPaid() ? 1 : 0;
        stmt.bindLong(10, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isEmotionChangeable() ? 1 : 0;
        stmt.bindLong(11, _tmp_4);
      }
    };
    // Sort rows place an emoji in one ordered list, keyed by locale, own face, friend face and
    // category. Each combination is a separate list.
    this.__insertionAdapterOfEmojiSortRoom = new EntityInsertionAdapter<EmojiSortRoom>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE deletes any row that violates a uniqueness constraint of emoji_sort and then
        // inserts this one. Re-inserting the same key therefore updates order and visibility
        // instead of failing.
        return "INSERT OR REPLACE INTO `emoji_sort` (`id`,`emoji_id`,`locale`,`face_id_myself`,`face_id_friend`,`category_id`,`order`,`is_invisible`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EmojiSortRoom value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getEmojiId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEmojiId());
        }
        // The locale is stored as the text LocaleTypeConverter.toLanguageTag produces. Queries
        // that take a String locale must pass that same text, or the equality test on
        // emoji_sort.locale finds nothing.
        final String _tmp;
        _tmp = LocaleTypeConverter.toLanguageTag(value.getLocale());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        // A NULL face_id_friend or category_id marks a row as not tied to a friend or a category.
        // Most reads select exactly those rows with IS NULL.
        if (value.getFaceIdMyself() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFaceIdMyself());
        }
        if (value.getFaceIdFriend() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFaceIdFriend());
        }
        if (value.getCategoryId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCategoryId());
        }
        // order is a primitive, so it is never NULL. It is the sort key for the ORDER BY `order`
        // DESC reads, so a larger value puts the emoji earlier.
        stmt.bindLong(7, value.getOrder());
        // is_invisible is stored as 1 or 0. The reads that hide entries test IS NOT 1, so 0 and
        // NULL both count as visible.
        final int _tmp_1;
        _tmp_1 = value.isInvisible() ? 1 : 0;
        stmt.bindLong(8, _tmp_1);
      }
    };
    this.__preparedStmtOfUpdateEmoji = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // shared_at, dyn and id itself are not touched. The WHERE id comes last as placeholder 9,
        // while the nine method parameters list id first.
        final String _query = "UPDATE emoji SET emotion = ?, language = ?, dyn_set = ?, categories = ?, is_friendmoji = ?, is_animated = ?, is_paid = ?, is_emotion_changeable = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateEmojiSharedAt = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder 1 is the new timestamp and placeholder 2 is the id. A null timestamp clears
        // the row's recent status.
        final String _query = "UPDATE emoji SET shared_at = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateEmojisClearDyn = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so every emoji row loses its dyn value in one statement.
        final String _query = "UPDATE emoji SET dyn = NULL";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateEmojisDyn = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Equality against a bound NULL never holds in SQL. A null dynSet therefore updates no
        // rows, even rows whose dyn_set is NULL.
        final String _query = "UPDATE emoji SET dyn = ? WHERE dyn_set = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteEmojiWithDynSetWithoutDyn = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Run right after updateEmojisClearDyn and a round of updateEmojisDyn calls, this removes
        // every dyn_set row that received no new dyn. Rows with a NULL dyn_set are never deleted
        // by it.
        final String _query = "DELETE FROM emoji WHERE dyn_set IS NOT NULL AND dyn IS NULL";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteWithId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // This deletes only from emoji. Sort rows pointing at the id stay unless a foreign key in
        // the schema removes them.
        final String _query = "DELETE FROM emoji WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteEmojiSort = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Each key is compared with =, so a null argument matches no row. Sort rows stored with a
        // NULL face_id_friend or category_id cannot be removed through this statement;
        // deleteAllEmojiSortData clears everything instead.
        final String _query = "DELETE FROM emoji_sort WHERE locale = ? AND face_id_myself = ? AND face_id_friend = ? AND category_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllEmojiSortData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Unconditional. Afterwards every locale- and face-filtered read returns empty until new
        // sort rows are inserted.
        final String _query = "DELETE FROM emoji_sort";
        return _query;
      }
    };
  }

  /**
   * Wraps a single insert in a transaction so that a failure leaves the database unchanged.
   * Calling it inside a suspending Room transaction trips the assertion first.
   */
  @Override
  public void insertEmoji(final EmojiRoom emoji) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // On a constraint conflict this throws before setTransactionSuccessful runs. The finally
      // block then ends the transaction as a rollback and the exception reaches the caller.
      __insertionAdapterOfEmojiRoom.insert(emoji);
      __db.setTransactionSuccessful();
    } finally {
      // The transaction is ended even when the insert throws. Without this, the connection would
      // stay inside an open transaction.
      __db.endTransaction();
    }
  }

  /**
   * Same transaction pattern as insertEmoji. Because of OR REPLACE, a repeated key does not throw.
   */
  @Override
  public void insertEmojiSort(final EmojiSortRoom emojiSort) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If an emoji_sort row already holds the same unique key, it is removed and this one takes
      // its place inside the same transaction.
      __insertionAdapterOfEmojiSortRoom.insert(emojiSort);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Arguments are bound in SQL placeholder order, not parameter order: the eight new values go to
   * slots 1 to 8 and id goes to slot 9.
   */
  @Override
  public void updateEmoji(final String id, final String emotion, final String language,
      final String dynSet, final String categories, final boolean isFriendmoji,
      final boolean isAnimated, final boolean isPaid, final boolean isEmotionChangeable) {
    __db.assertNotSuspendingTransaction();
    // Takes the cached compiled statement if it is free, otherwise a fresh one, so concurrent
    // callers do not overwrite each other's bindings.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateEmoji.acquire();
    int _argIndex = 1;
    // A null emotion is written as SQL NULL. Such a row can no longer be found by the emotion
    // lookups, because = NULL never matches.
    if (emotion == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, emotion);
    }
    _argIndex = 2;
    if (language == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, language);
    }
    _argIndex = 3;
    if (dynSet == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, dynSet);
    }
    _argIndex = 4;
    if (categories == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, categories);
    }
    // Each flag becomes 1 or 0 before binding. For example, isPaid=true and isAnimated=false bind
    // 1 at slot 7 and 0 at slot 6.
    _argIndex = 5;
    final int _tmp;
    _tmp = isFriendmoji ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 6;
    final int _tmp_1;
    _tmp_1 = isAnimated ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp_1);
    _argIndex = 7;
    final int _tmp_2;
    _tmp_2 = isPaid ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp_2);
    _argIndex = 8;
    final int _tmp_3;
    _tmp_3 = isEmotionChangeable ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp_3);
    // The id goes last because the WHERE clause ends the SQL. A null id matches no row and the
    // update changes nothing.
    _argIndex = 9;
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    // All bindings are done before the transaction opens, so the transaction holds the write lock
    // only while the statement executes.
    __db.beginTransaction();
    try {
      // The count of changed rows is ignored. An id with no row leads to a silent no-op rather
      // than an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement is released after the transaction ends, inside finally, so it goes back for
      // reuse even when execution throws.
      __preparedStmtOfUpdateEmoji.release(_stmt);
    }
  }

  /**
   * Touches only shared_at. This is the write that moves an emoji into, or out of, the results of
   * the recent queries.
   */
  @Override
  public void updateEmojiSharedAt(final String id, final Date sharedAt) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateEmojiSharedAt.acquire();
    int _argIndex = 1;
    final Long _tmp;
    // The converter decides the stored long. A null result is bound as NULL, which the recent
    // queries filter out with shared_at IS NOT NULL.
    _tmp = DateTypeConverter.toTimestamp(sharedAt);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, _tmp);
    }
    _argIndex = 2;
    // A null id matches nothing, so the timestamp is not written anywhere.
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateEmojiSharedAt.release(_stmt);
    }
  }

  /**
   * Clears dyn on every row in one transaction. Readers never see the table half cleared.
   */
  @Override
  public void updateEmojisClearDyn() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateEmojisClearDyn.acquire();
    __db.beginTransaction();
    try {
      // With no parameters to bind, the statement is executed straight away.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateEmojisClearDyn.release(_stmt);
    }
  }

  /**
   * The parameter order (dynSet, dyn) is the reverse of the placeholder order: dyn fills slot 1
   * for SET and dynSet fills slot 2 for WHERE.
   */
  @Override
  public void updateEmojisDyn(final String dynSet, final String dyn) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateEmojisDyn.acquire();
    int _argIndex = 1;
    // A null dyn writes NULL into the matching rows. deleteEmojiWithDynSetWithoutDyn would then
    // delete them, because their dyn_set is not NULL.
    if (dyn == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, dyn);
    }
    _argIndex = 2;
    // dynSet selects the rows. Passing null updates nothing, because dyn_set = NULL is never true.
    if (dynSet == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, dynSet);
    }
    __db.beginTransaction();
    try {
      // All rows in one dyn_set change together in this transaction. For example, three rows with
      // dyn_set "a" all receive the same dyn.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateEmojisDyn.release(_stmt);
    }
  }

  /**
   * Deletes in one transaction the rows left without dyn after a clear-and-set pass. Rows without
   * a dyn_set are kept whatever their dyn is.
   */
  @Override
  public void deleteEmojiWithDynSetWithoutDyn() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteEmojiWithDynSetWithoutDyn.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteEmojiWithDynSetWithoutDyn.release(_stmt);
    }
  }

  /**
   * Removes at most the rows whose id equals the argument. A null id deletes nothing.
   */
  @Override
  public void deleteWithId(final String id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteWithId.acquire();
    int _argIndex = 1;
    // The id is the only placeholder, at slot 1.
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteWithId.release(_stmt);
    }
  }

  /**
   * locale is taken as a String here, unlike the Locale parameters of several reads. It must equal
   * the stored language tag for any row to match.
   */
  @Override
  public void deleteEmojiSort(final String locale, final String faceIdMyself,
      final String faceIdFriend, final String categoryId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteEmojiSort.acquire();
    int _argIndex = 1;
    // Each of the four keys is bound in turn. Any null argument makes its = comparison fail, so
    // nothing is deleted.
    if (locale == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, locale);
    }
    _argIndex = 2;
    if (faceIdMyself == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, faceIdMyself);
    }
    _argIndex = 3;
    if (faceIdFriend == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, faceIdFriend);
    }
    _argIndex = 4;
    if (categoryId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, categoryId);
    }
    // Every sort row matching all four keys is removed at once. The reactive reads that watch
    // emoji_sort re-run afterwards.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteEmojiSort.release(_stmt);
    }
  }

  /**
   * Empties the whole sort table in one transaction. Rows in emoji stay.
   */
  @Override
  public void deleteAllEmojiSortData() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllEmojiSortData.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllEmojiSortData.release(_stmt);
    }
  }

  /**
   * Blocking keyword search over the caller's own face entries: the sort row has no friend face
   * and no category. Rows come back highest order first.
   */
  @Override
  public List<EmojiRoom> selectMemoji(final String keyword, final Locale locale,
      final String faceIdMyself) {
    // The query joins suggestions to emoji and to sort rows of the same emoji and locale. keyword
    // is compared with LIKE on emoji_suggestions.suggestions. Each matching pair of suggestion and
    // sort rows yields its own result row. Invisible entries are not filtered out here.
    final String _sql = "SELECT emoji.* FROM emoji_suggestions INNER JOIN emoji ON emoji_suggestions.emoji_id = emoji.id INNER JOIN emoji_sort ON emoji_sort.emoji_id = emoji_suggestions.emoji_id AND emoji_sort.locale = emoji_suggestions.locale WHERE emoji_sort.locale = ? AND emoji_sort.face_id_myself = ? AND emoji_sort.face_id_friend IS NULL AND emoji_sort.category_id IS NULL AND emoji_suggestions.suggestions LIKE ? ORDER BY emoji_sort.`order` DESC";
    // The second argument, 3, is the number of placeholders and must match the SQL. The pooled
    // query object is returned in the finally block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    final String _tmp;
    // The Locale is converted with the same converter the sort adapter used when storing, so the
    // two text forms line up.
    _tmp = LocaleTypeConverter.toLanguageTag(locale);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    _argIndex = 2;
    if (faceIdMyself == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, faceIdMyself);
    }
    _argIndex = 3;
    // keyword is used as the whole LIKE pattern, so any % or _ wildcards must already be in it.
    // Without them, only an exact match passes, apart from LIKE's ASCII case folding. A null
    // keyword matches nothing.
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    // The check happens just before the blocking query, after binding, and throws if a suspending
    // transaction is in progress.
    __db.assertNotSuspendingTransaction();
    // The false flag asks Room not to copy the cursor into memory, and null means there is no
    // cancellation signal. The query runs on the calling thread.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once per query, by name. If the selected columns no longer
      // include one of these names, the call throws instead of reading the wrong column.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfEmotion = CursorUtil.getColumnIndexOrThrow(_cursor, "emotion");
      final int _cursorIndexOfSharedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "shared_at");
      final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
      final int _cursorIndexOfDynSet = CursorUtil.getColumnIndexOrThrow(_cursor, "dyn_set");
      final int _cursorIndexOfDyn = CursorUtil.getColumnIndexOrThrow(_cursor, "dyn");
      final int _cursorIndexOfCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "categories");
      final int _cursorIndexOfIsFriendmoji = CursorUtil.getColumnIndexOrThrow(_cursor, "is_friendmoji");
      final int _cursorIndexOfIsAnimated = CursorUtil.getColumnIndexOrThrow(_cursor, "is_animated");
      final int _cursorIndexOfIsPaid = CursorUtil.getColumnIndexOrThrow(_cursor, "is_paid");
      final int _cursorIndexOfIsEmotionChangeable = CursorUtil.getColumnIndexOrThrow(_cursor, "is_emotion_changeable");
      // The list is presized to the row count. An empty result yields an empty list, never null.
      final List<EmojiRoom> _result = new ArrayList<EmojiRoom>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EmojiRoom _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpEmotion;
        _tmpEmotion = _cursor.getString(_cursorIndexOfEmotion);
        final Date _tmpSharedAt;
        final Long _tmp_1;
        // Android's Cursor.getLong returns 0 for NULL. The explicit isNull test keeps a
        // never-shared row from turning into a Date built from 0.
        if (_cursor.isNull(_cursorIndexOfSharedAt)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfSharedAt);
        }
        _tmpSharedAt = DateTypeConverter.toDate(_tmp_1);
        final String _tmpLanguage;
        _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
        final String _tmpDynSet;
        _tmpDynSet = _cursor.getString(_cursorIndexOfDynSet);
        final String _tmpDyn;
        _tmpDyn = _cursor.getString(_cursorIndexOfDyn);
        final String _tmpCategories;
        _tmpCategories = _cursor.getString(_cursorIndexOfCategories);
        final boolean _tmpIsFriendmoji;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsFriendmoji);
        // Any non-zero integer reads as true. A stored 2 becomes true, just like 1.
        _tmpIsFriendmoji = _tmp_2 != 0;
        final boolean _tmpIsAnimated;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsAnimated);
        _tmpIsAnimated = _tmp_3 != 0;
        final boolean _tmpIsPaid;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsPaid);
        _tmpIsPaid = _tmp_4 != 0;
        final boolean _tmpIsEmotionChangeable;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfIsEmotionChangeable);
        _tmpIsEmotionChangeable = _tmp_5 != 0;
        // The constructor arguments follow the same column order as the insert adapter, and that
        // order is repeated in every read below.
        _item = new EmojiRoom(_tmpId,_tmpEmotion,_tmpSharedAt,_tmpLanguage,_tmpDynSet,_tmpDyn,_tmpCategories,_tmpIsFriendmoji,_tmpIsAnimated,_tmpIsPaid,_tmpIsEmotionChangeable);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even if mapping throws. Skipping this
      // would leak the cursor and drain the query pool.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Like selectMemoji, but limited to sort rows for one friend face. faceIdFriend is bound between
   * faceIdMyself and the keyword.
   */
  @Override
  public List<EmojiRoom> selectFriendmoji(final String keyword, final Locale locale,
      final String faceIdMyself, final String faceIdFriend) {
    // face_id_friend = ? replaces the IS NULL test of selectMemoji. A null faceIdFriend therefore
    // returns an empty list instead of the own-face entries.
    final String _sql = "SELECT emoji.* FROM emoji_suggestions INNER JOIN emoji ON emoji_suggestions.emoji_id = emoji.id INNER JOIN emoji_sort ON emoji_sort.emoji_id = emoji_suggestions.emoji_id AND emoji_sort.locale = emoji_suggestions.locale WHERE emoji_sort.locale = ? AND emoji_sort.face_id_myself = ? AND emoji_sort.face_id_friend = ? AND emoji_sort.category_id IS NULL AND emoji_suggestions.suggestions LIKE ? ORDER BY emoji_sort.`order` DESC";
    // Four placeholders: locale, own face, friend face, keyword.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    final String _tmp;
    _tmp = LocaleTypeConverter.toLanguageTag(locale);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    _argIndex = 2;
    if (faceIdMyself == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, faceIdMyself);
    }
    _argIndex = 3;
    if (faceIdFriend == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, faceIdFriend);
    }
    _argIndex = 4;
    // The keyword is bound last because LIKE is the last filter in the WHERE clause.
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfEmotion = CursorUtil.getColumnIndexOrThrow(_cursor, "emotion");
      final int _cursorIndexOfSharedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "shared_at");
      final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
      final int _cursorIndexOfDynSet = CursorUtil.getColumnIndexOrThrow(_cursor, "dyn_set");
      final int _cursorIndexOfDyn = CursorUtil.getColumnIndexOrThrow(_cursor, "dyn");
      final int _cursorIndexOfCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "categories");
      final int _cursorIndexOfIsFriendmoji = CursorUtil.getColumnIndexOrThrow(_cursor, "is_friendmoji");
      final int _cursorIndexOfIsAnimated = CursorUtil.getColumnIndexOrThrow(_cursor, "is_animated");
      final int _cursorIndexOfIsPaid = CursorUtil.getColumnIndexOrThrow(_cursor, "is_paid");
      final int _cursorIndexOfIsEmotionChangeable = CursorUtil.getColumnIndexOrThrow(_cursor, "is_emotion_changeable");
      // Result rows stay in the order of emoji_sort.order, highest first, as returned by the
      // cursor.
      final List<EmojiRoom> _result = new ArrayList<EmojiRoom>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EmojiRoom _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpEmotion;
        _tmpEmotion = _cursor.getString(_cursorIndexOfEmotion);
        final Date _tmpSharedAt;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfSharedAt)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfSharedAt);
        }
        _tmpSharedAt = DateTypeConverter.toDate(_tmp_1);
        final String _tmpLanguage;
        _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
        final String _tmpDynSet;
        _tmpDynSet = _cursor.getString(_cursorIndexOfDynSet);
        final String _tmpDyn;
        _tmpDyn = _cursor.getString(_cursorIndexOfDyn);
        final String _tmpCategories;
        _tmpCategories = _cursor.getString(_cursorIndexOfCategories);
        final boolean _tmpIsFriendmoji;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsFriendmoji);
        _tmpIsFriendmoji = _tmp_2 != 0;
        final boolean _tmpIsAnimated;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsAnimated);
        _tmpIsAnimated = _tmp_3 != 0;
        final boolean _tmpIsPaid;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsPaid);
        _tmpIsPaid = _tmp_4 != 0;
        final boolean _tmpIsEmotionChangeable;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfIsEmotionChangeable);
        _tmpIsEmotionChangeable = _tmp_5 != 0;
        _item = new EmojiRoom(_tmpId,_tmpEmotion,_tmpSharedAt,_tmpLanguage,_tmpDynSet,_tmpDyn,_tmpCategories,_tmpIsFriendmoji,_tmpIsAnimated,_tmpIsPaid,_tmpIsEmotionChangeable);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Same cleanup as the other blocking reads: the cursor is closed first, then the pooled
      // query is returned.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Lists the caller's own face entries without any keyword, leaving out entries marked invisible.
   * The locale is passed as ready-made text.
   */
  @Override
  public List<EmojiRoom> selectMemojiEmojis(final String locale, final String faceIdMyself) {
    // IS NOT 1 keeps rows whose is_invisible is 0 or NULL. With rows flagged 1, 0 and NULL, only
    // the first is dropped. Plain != 1 would also drop the NULL row.
    final String _sql = "SELECT emoji.* FROM emoji INNER JOIN emoji_sort ON emoji_sort.emoji_id = emoji.id WHERE emoji_sort.locale = ? AND emoji_sort.face_id_myself = ? AND emoji_sort.face_id_friend IS NULL AND emoji_sort.category_id IS NULL AND emoji_sort.is_invisible IS NOT 1 ORDER BY emoji_sort.`order` DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (locale == null) {
      _statement.bindNull(_argIndex);
    } else {
      // The string is compared as it is. It must equal the stored language tag, for example the
      // form the converter wrote at insert.
      _statement.bindString(_argIndex, locale);
    }
    _argIndex = 2;
    if (faceIdMyself == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, faceIdMyself);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfEmotion = CursorUtil.getColumnIndexOrThrow(_cursor, "emotion");
      final int _cursorIndexOfSharedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "shared_at");
      final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
      final int _cursorIndexOfDynSet = CursorUtil.getColumnIndexOrThrow(_cursor, "dyn_set");
      final int _cursorIndexOfDyn = CursorUtil.getColumnIndexOrThrow(_cursor, "dyn");
      final int _cursorIndexOfCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "categories");
      final int _cursorIndexOfIsFriendmoji = CursorUtil.getColumnIndexOrThrow(_cursor, "is_friendmoji");
      final int _cursorIndexOfIsAnimated = CursorUtil.getColumnIndexOrThrow(_cursor, "is_animated");
      final int _cursorIndexOfIsPaid = CursorUtil.getColumnIndexOrThrow(_cursor, "is_paid");
      final int _cursorIndexOfIsEmotionChangeable = CursorUtil.getColumnIndexOrThrow(_cursor, "is_emotion_changeable");
      // Presized to the row count. No matches gives an empty list.
      final List<EmojiRoom> _result = new ArrayList<EmojiRoom>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EmojiRoom _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpEmotion;
        _tmpEmotion = _cursor.getString(_cursorIndexOfEmotion);
        final Date _tmpSharedAt;
        final Long _tmp;
        // A NULL shared_at maps to a null Date instead of a Date built from 0.
        if (_cursor.isNull(_cursorIndexOfSharedAt)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfSharedAt);
        }
        _tmpSharedAt = DateTypeConverter.toDate(_tmp);
        final String _tmpLanguage;
        _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
        final String _tmpDynSet;
        _tmpDynSet = _cursor.getString(_cursorIndexOfDynSet);
        final String _tmpDyn;
        _tmpDyn = _cursor.getString(_cursorIndexOfDyn);
        final String _tmpCategories;
        _tmpCategories = _cursor.getString(_cursorIndexOfCategories);
        final boolean _tmpIsFriendmoji;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsFriendmoji);
        _tmpIsFriendmoji = _tmp_1 != 0;
        final boolean _tmpIsAnimated;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsAnimated);
        _tmpIsAnimated = _tmp_2 != 0;
        final boolean _tmpIsPaid;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsPaid);
        _tmpIsPaid = _tmp_3 != 0;
        final boolean _tmpIsEmotionChangeable;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsEmotionChangeable);
        _tmpIsEmotionChangeable = _tmp_4 != 0;
        _item = new EmojiRoom(_tmpId,_tmpEmotion,_tmpSharedAt,_tmpLanguage,_tmpDynSet,_tmpDyn,_tmpCategories,_tmpIsFriendmoji,_tmpIsAnimated,_tmpIsPaid,_tmpIsEmotionChangeable);
        _result.add(_item);
      }
      // The order is emoji_sort.order descending; for example, orders 9, 5, 2 come out in that
      // sequence.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every emoji id in the table, in whatever order SQLite yields them, since there is no
   * ORDER BY.
   */
  @Override
  public List<String> selectEmojiIds() {
    final String _sql = "SELECT id FROM emoji";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        // The query selects a single column, so position 0 is read directly without a name lookup.
        // A NULL id comes back as null.
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Watches the emoji table and emits the first row whose emotion equals the argument. Each change
   * to emoji triggers a new lookup.
   */
  @Override
  public Observable<EmojiRoom> selectEmojiWithEmotionObservable(final String emotion) {
    final String _sql = "SELECT * FROM emoji WHERE emotion = ?";
    // The query is bound once, here, and reused by every re-run of the callable. It is released
    // only in finalize, not after each run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (emotion == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, emotion);
    }
    // Only emoji is listed, so changes to other tables do not trigger a re-query. The false flag
    // means each run is not wrapped in a transaction.
    return RxRoom.createObservable(__db, false, new String[]{"emoji"}, new Callable<EmojiRoom>() {
      @Override
      public EmojiRoom call() throws Exception {
        // There is no suspending-transaction check in the callable; Room's Rx support runs it on
        // its own executor.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfEmotion = CursorUtil.getColumnIndexOrThrow(_cursor, "emotion");
          final int _cursorIndexOfSharedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "shared_at");
          final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
          final int _cursorIndexOfDynSet = CursorUtil.getColumnIndexOrThrow(_cursor, "dyn_set");
          final int _cursorIndexOfDyn = CursorUtil.getColumnIndexOrThrow(_cursor, "dyn");
          final int _cursorIndexOfCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "categories");
          final int _cursorIndexOfIsFriendmoji = CursorUtil.getColumnIndexOrThrow(_cursor, "is_friendmoji");
          final int _cursorIndexOfIsAnimated = CursorUtil.getColumnIndexOrThrow(_cursor, "is_animated");
          final int _cursorIndexOfIsPaid = CursorUtil.getColumnIndexOrThrow(_cursor, "is_paid");
          final int _cursorIndexOfIsEmotionChangeable = CursorUtil.getColumnIndexOrThrow(_cursor, "is_emotion_changeable");
          final EmojiRoom _result;
          // Only the first row is read. If several rows share the emotion, which one comes first
          // is not defined, because there is no ORDER BY.
          if(_cursor.moveToFirst()) {
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpEmotion;
            _tmpEmotion = _cursor.getString(_cursorIndexOfEmotion);
            final Date _tmpSharedAt;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfSharedAt)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfSharedAt);
            }
            _tmpSharedAt = DateTypeConverter.toDate(_tmp);
            final String _tmpLanguage;
            _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
            final String _tmpDynSet;
            _tmpDynSet = _cursor.getString(_cursorIndexOfDynSet);
            final String _tmpDyn;
            _tmpDyn = _cursor.getString(_cursorIndexOfDyn);
            final String _tmpCategories;
            _tmpCategories = _cursor.getString(_cursorIndexOfCategories);
            final boolean _tmpIsFriendmoji;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsFriendmoji);
            _tmpIsFriendmoji = _tmp_1 != 0;
            final boolean _tmpIsAnimated;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsAnimated);
            _tmpIsAnimated = _tmp_2 != 0;
            final boolean _tmpIsPaid;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsPaid);
            _tmpIsPaid = _tmp_3 != 0;
            final boolean _tmpIsEmotionChangeable;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsEmotionChangeable);
            _tmpIsEmotionChangeable = _tmp_4 != 0;
            _result = new EmojiRoom(_tmpId,_tmpEmotion,_tmpSharedAt,_tmpLanguage,_tmpDynSet,_tmpDyn,_tmpCategories,_tmpIsFriendmoji,_tmpIsAnimated,_tmpIsPaid,_tmpIsEmotionChangeable);
          } else {
            // A null result means no row matched. Room's Rx wrapper turns null into no emission
            // rather than a null item.
            _result = null;
          }
          return _result;
        } finally {
          // Only the cursor is closed per run. The statement must stay bound for the next
          // invalidation.
          _cursor.close();
        }
      }

      // The pooled query is handed back once the callable is garbage-collected, after the stream
      // no longer holds it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Flowable form of the emotion lookup: the same SQL, the same single-row mapping and the same
   * emoji-only invalidation as the Observable variant.
   */
  @Override
  public Flowable<EmojiRoom> selectEmojiWithEmotionFlowable(final String emotion) {
    final String _sql = "SELECT * FROM emoji WHERE emotion = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (emotion == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, emotion);
    }
    // The Flowable re-runs the callable when emoji changes and applies Flowable backpressure to
    // the emitted rows.
    return RxRoom.createFlowable(__db, false, new String[]{"emoji"}, new Callable<EmojiRoom>() {
      @Override
      public EmojiRoom call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfEmotion = CursorUtil.getColumnIndexOrThrow(_cursor, "emotion");
          final int _cursorIndexOfSharedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "shared_at");
          final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
          final int _cursorIndexOfDynSet = CursorUtil.getColumnIndexOrThrow(_cursor, "dyn_set");
          final int _cursorIndexOfDyn = CursorUtil.getColumnIndexOrThrow(_cursor, "dyn");
          final int _cursorIndexOfCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "categories");
          final int _cursorIndexOfIsFriendmoji = CursorUtil.getColumnIndexOrThrow(_cursor, "is_friendmoji");
          final int _cursorIndexOfIsAnimated = CursorUtil.getColumnIndexOrThrow(_cursor, "is_animated");
          final int _cursorIndexOfIsPaid = CursorUtil.getColumnIndexOrThrow(_cursor, "is_paid");
          final int _cursorIndexOfIsEmotionChangeable = CursorUtil.getColumnIndexOrThrow(_cursor, "is_emotion_changeable");
          final EmojiRoom _result;
          // No match leaves the cursor empty, so moveToFirst fails and the result is null.
          if(_cursor.moveToFirst()) {
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpEmotion;
            _tmpEmotion = _cursor.getString(_cursorIndexOfEmotion);
            final Date _tmpSharedAt;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfSharedAt)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfSharedAt);
            }
            _tmpSharedAt = DateTypeConverter.toDate(_tmp);
            final String _tmpLanguage;
            _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
            final String _tmpDynSet;
            _tmpDynSet = _cursor.getString(_cursorIndexOfDynSet);
            final String _tmpDyn;
            _tmpDyn = _cursor.getString(_cursorIndexOfDyn);
            final String _tmpCategories;
            _tmpCategories = _cursor.getString(_cursorIndexOfCategories);
            final boolean _tmpIsFriendmoji;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsFriendmoji);
            _tmpIsFriendmoji = _tmp_1 != 0;
            final boolean _tmpIsAnimated;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsAnimated);
            _tmpIsAnimated = _tmp_2 != 0;
            final boolean _tmpIsPaid;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsPaid);
            _tmpIsPaid = _tmp_3 != 0;
            final boolean _tmpIsEmotionChangeable;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsEmotionChangeable);
            _tmpIsEmotionChangeable = _tmp_4 != 0;
            _result = new EmojiRoom(_tmpId,_tmpEmotion,_tmpSharedAt,_tmpLanguage,_tmpDynSet,_tmpDyn,_tmpCategories,_tmpIsFriendmoji,_tmpIsAnimated,_tmpIsPaid,_tmpIsEmotionChangeable);
          } else {
            // With null, the Rx wrapper skips the emission, so subscribers see nothing until a
            // matching row appears.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Releases the shared bound query when this callable is collected. Until then it stays
      // reserved for re-runs.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * One-shot, blocking form of the emotion lookup. Returns null when no row matches.
   */
  @Override
  public EmojiRoom selectEmojiWithEmotion(final String emotion) {
    final String _sql = "SELECT * FROM emoji WHERE emotion = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (emotion == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, emotion);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfEmotion = CursorUtil.getColumnIndexOrThrow(_cursor, "emotion");
      final int _cursorIndexOfSharedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "shared_at");
      final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
      final int _cursorIndexOfDynSet = CursorUtil.getColumnIndexOrThrow(_cursor, "dyn_set");
      final int _cursorIndexOfDyn = CursorUtil.getColumnIndexOrThrow(_cursor, "dyn");
      final int _cursorIndexOfCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "categories");
      final int _cursorIndexOfIsFriendmoji = CursorUtil.getColumnIndexOrThrow(_cursor, "is_friendmoji");
      final int _cursorIndexOfIsAnimated = CursorUtil.getColumnIndexOrThrow(_cursor, "is_animated");
      final int _cursorIndexOfIsPaid = CursorUtil.getColumnIndexOrThrow(_cursor, "is_paid");
      final int _cursorIndexOfIsEmotionChangeable = CursorUtil.getColumnIndexOrThrow(_cursor, "is_emotion_changeable");
      final EmojiRoom _result;
      // Reads only the first row. With duplicate emotions the pick is not defined, because there
      // is no ORDER BY.
      if(_cursor.moveToFirst()) {
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpEmotion;
        _tmpEmotion = _cursor.getString(_cursorIndexOfEmotion);
        final Date _tmpSharedAt;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfSharedAt)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfSharedAt);
        }
        _tmpSharedAt = DateTypeConverter.toDate(_tmp);
        final String _tmpLanguage;
        _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
        final String _tmpDynSet;
        _tmpDynSet = _cursor.getString(_cursorIndexOfDynSet);
        final String _tmpDyn;
        _tmpDyn = _cursor.getString(_cursorIndexOfDyn);
        final String _tmpCategories;
        _tmpCategories = _cursor.getString(_cursorIndexOfCategories);
        final boolean _tmpIsFriendmoji;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsFriendmoji);
        _tmpIsFriendmoji = _tmp_1 != 0;
        final boolean _tmpIsAnimated;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsAnimated);
        _tmpIsAnimated = _tmp_2 != 0;
        final boolean _tmpIsPaid;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsPaid);
        _tmpIsPaid = _tmp_3 != 0;
        final boolean _tmpIsEmotionChangeable;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsEmotionChangeable);
        _tmpIsEmotionChangeable = _tmp_4 != 0;
        _result = new EmojiRoom(_tmpId,_tmpEmotion,_tmpSharedAt,_tmpLanguage,_tmpDynSet,_tmpDyn,_tmpCategories,_tmpIsFriendmoji,_tmpIsAnimated,_tmpIsPaid,_tmpIsEmotionChangeable);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Released right away, since this variant does not re-run.
      _statement.release();
    }
  }

  /**
   * Looks up a single row by id and returns null when none exists.
   */
  @Override
  public EmojiRoom selectEmojiWithId(final String id) {
    final String _sql = "SELECT * FROM emoji WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id is bound as NULL, so the lookup finds nothing and returns null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfEmotion = CursorUtil.getColumnIndexOrThrow(_cursor, "emotion");
      final int _cursorIndexOfSharedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "shared_at");
      final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
      final int _cursorIndexOfDynSet = CursorUtil.getColumnIndexOrThrow(_cursor, "dyn_set");
      final int _cursorIndexOfDyn = CursorUtil.getColumnIndexOrThrow(_cursor, "dyn");
      final int _cursorIndexOfCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "categories");
      final int _cursorIndexOfIsFriendmoji = CursorUtil.getColumnIndexOrThrow(_cursor, "is_friendmoji");
      final int _cursorIndexOfIsAnimated = CursorUtil.getColumnIndexOrThrow(_cursor, "is_animated");
      final int _cursorIndexOfIsPaid = CursorUtil.getColumnIndexOrThrow(_cursor, "is_paid");
      final int _cursorIndexOfIsEmotionChangeable = CursorUtil.getColumnIndexOrThrow(_cursor, "is_emotion_changeable");
      final EmojiRoom _result;
      // At most the first matching row is mapped. Any further rows with the same id are not read.
      if(_cursor.moveToFirst()) {
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpEmotion;
        _tmpEmotion = _cursor.getString(_cursorIndexOfEmotion);
        final Date _tmpSharedAt;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfSharedAt)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfSharedAt);
        }
        _tmpSharedAt = DateTypeConverter.toDate(_tmp);
        final String _tmpLanguage;
        _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
        final String _tmpDynSet;
        _tmpDynSet = _cursor.getString(_cursorIndexOfDynSet);
        final String _tmpDyn;
        _tmpDyn = _cursor.getString(_cursorIndexOfDyn);
        final String _tmpCategories;
        _tmpCategories = _cursor.getString(_cursorIndexOfCategories);
        final boolean _tmpIsFriendmoji;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsFriendmoji);
        _tmpIsFriendmoji = _tmp_1 != 0;
        final boolean _tmpIsAnimated;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsAnimated);
        _tmpIsAnimated = _tmp_2 != 0;
        final boolean _tmpIsPaid;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsPaid);
        _tmpIsPaid = _tmp_3 != 0;
        final boolean _tmpIsEmotionChangeable;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsEmotionChangeable);
        _tmpIsEmotionChangeable = _tmp_4 != 0;
        _result = new EmojiRoom(_tmpId,_tmpEmotion,_tmpSharedAt,_tmpLanguage,_tmpDynSet,_tmpDyn,_tmpCategories,_tmpIsFriendmoji,_tmpIsAnimated,_tmpIsPaid,_tmpIsEmotionChangeable);
      } else {
        // Null signals that no row matched, not that the row has empty fields.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Live list for keyboard search: the caller's own entries together with entries for one friend
   * face, all without a category, highest order first.
   */
  @Override
  public Flowable<List<EmojiRoom>> selectEmojisForKeyboardSearchFlowable(final String locale,
      final String faceIdMyself, final String faceIdFriend) {
    // The OR makes rows with no friend face always qualify. With faceIdFriend null, the = test
    // fails but IS NULL still matches, so only own-face rows are returned. Invisible rows are
    // included here.
    final String _sql = "SELECT emoji.* FROM emoji INNER JOIN emoji_sort ON emoji_sort.emoji_id = emoji.id AND emoji_sort.locale = ? AND emoji_sort.face_id_myself = ? AND (emoji_sort.face_id_friend = ? OR emoji_sort.face_id_friend IS NULL) AND emoji_sort.category_id IS NULL ORDER BY emoji_sort.`order` DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (locale == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, locale);
    }
    _argIndex = 2;
    if (faceIdMyself == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, faceIdMyself);
    }
    _argIndex = 3;
    // Position 3 feeds the friend half of the OR. A null value keeps own-face rows and drops all
    // friend rows.
    if (faceIdFriend == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, faceIdFriend);
    }
    // Both emoji and emoji_sort are watched, so a new sort row, a removed one or a changed emoji
    // all trigger a fresh list.
    return RxRoom.createFlowable(__db, false, new String[]{"emoji","emoji_sort"}, new Callable<List<EmojiRoom>>() {
      @Override
      public List<EmojiRoom> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfEmotion = CursorUtil.getColumnIndexOrThrow(_cursor, "emotion");
          final int _cursorIndexOfSharedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "shared_at");
          final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
          final int _cursorIndexOfDynSet = CursorUtil.getColumnIndexOrThrow(_cursor, "dyn_set");
          final int _cursorIndexOfDyn = CursorUtil.getColumnIndexOrThrow(_cursor, "dyn");
          final int _cursorIndexOfCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "categories");
          final int _cursorIndexOfIsFriendmoji = CursorUtil.getColumnIndexOrThrow(_cursor, "is_friendmoji");
          final int _cursorIndexOfIsAnimated = CursorUtil.getColumnIndexOrThrow(_cursor, "is_animated");
          final int _cursorIndexOfIsPaid = CursorUtil.getColumnIndexOrThrow(_cursor, "is_paid");
          final int _cursorIndexOfIsEmotionChangeable = CursorUtil.getColumnIndexOrThrow(_cursor, "is_emotion_changeable");
          // Each emission is a new list sized to that run's row count. An empty table emits an
          // empty list.
          final List<EmojiRoom> _result = new ArrayList<EmojiRoom>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final EmojiRoom _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpEmotion;
            _tmpEmotion = _cursor.getString(_cursorIndexOfEmotion);
            final Date _tmpSharedAt;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfSharedAt)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfSharedAt);
            }
            _tmpSharedAt = DateTypeConverter.toDate(_tmp);
            final String _tmpLanguage;
            _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
            final String _tmpDynSet;
            _tmpDynSet = _cursor.getString(_cursorIndexOfDynSet);
            final String _tmpDyn;
            _tmpDyn = _cursor.getString(_cursorIndexOfDyn);
            final String _tmpCategories;
            _tmpCategories = _cursor.getString(_cursorIndexOfCategories);
            final boolean _tmpIsFriendmoji;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsFriendmoji);
            _tmpIsFriendmoji = _tmp_1 != 0;
            final boolean _tmpIsAnimated;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsAnimated);
            _tmpIsAnimated = _tmp_2 != 0;
            final boolean _tmpIsPaid;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsPaid);
            _tmpIsPaid = _tmp_3 != 0;
            final boolean _tmpIsEmotionChangeable;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsEmotionChangeable);
            _tmpIsEmotionChangeable = _tmp_4 != 0;
            _item = new EmojiRoom(_tmpId,_tmpEmotion,_tmpSharedAt,_tmpLanguage,_tmpDynSet,_tmpDyn,_tmpCategories,_tmpIsFriendmoji,_tmpIsAnimated,_tmpIsPaid,_tmpIsEmotionChangeable);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed after every run, but the bound query is kept for the next one.
          _cursor.close();
        }
      }

      // The query held for re-runs is returned when the callable is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Picks one visible own-face entry at random, or returns null when none qualifies.
   */
  @Override
  public EmojiRoom selectRandomMemoji(final String locale, final String faceIdMyself) {
    // ORDER BY RANDOM() shuffles the qualifying rows and LIMIT 1 keeps one. Two calls can return
    // different emojis even if the data does not change.
    final String _sql = "SELECT emoji.* FROM emoji INNER JOIN emoji_sort ON emoji_sort.emoji_id = emoji.id AND emoji_sort.locale = ? AND emoji_sort.face_id_myself = ? AND emoji_sort.face_id_friend IS NULL AND emoji_sort.category_id IS NULL AND emoji_sort.is_invisible IS NOT 1 ORDER BY RANDOM() LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (locale == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, locale);
    }
    _argIndex = 2;
    if (faceIdMyself == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, faceIdMyself);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfEmotion = CursorUtil.getColumnIndexOrThrow(_cursor, "emotion");
      final int _cursorIndexOfSharedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "shared_at");
      final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
      final int _cursorIndexOfDynSet = CursorUtil.getColumnIndexOrThrow(_cursor, "dyn_set");
      final int _cursorIndexOfDyn = CursorUtil.getColumnIndexOrThrow(_cursor, "dyn");
      final int _cursorIndexOfCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "categories");
      final int _cursorIndexOfIsFriendmoji = CursorUtil.getColumnIndexOrThrow(_cursor, "is_friendmoji");
      final int _cursorIndexOfIsAnimated = CursorUtil.getColumnIndexOrThrow(_cursor, "is_animated");
      final int _cursorIndexOfIsPaid = CursorUtil.getColumnIndexOrThrow(_cursor, "is_paid");
      final int _cursorIndexOfIsEmotionChangeable = CursorUtil.getColumnIndexOrThrow(_cursor, "is_emotion_changeable");
      final EmojiRoom _result;
      // An empty match set fails moveToFirst and yields null.
      if(_cursor.moveToFirst()) {
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpEmotion;
        _tmpEmotion = _cursor.getString(_cursorIndexOfEmotion);
        final Date _tmpSharedAt;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfSharedAt)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfSharedAt);
        }
        _tmpSharedAt = DateTypeConverter.toDate(_tmp);
        final String _tmpLanguage;
        _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
        final String _tmpDynSet;
        _tmpDynSet = _cursor.getString(_cursorIndexOfDynSet);
        final String _tmpDyn;
        _tmpDyn = _cursor.getString(_cursorIndexOfDyn);
        final String _tmpCategories;
        _tmpCategories = _cursor.getString(_cursorIndexOfCategories);
        final boolean _tmpIsFriendmoji;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsFriendmoji);
        _tmpIsFriendmoji = _tmp_1 != 0;
        final boolean _tmpIsAnimated;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsAnimated);
        _tmpIsAnimated = _tmp_2 != 0;
        final boolean _tmpIsPaid;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsPaid);
        _tmpIsPaid = _tmp_3 != 0;
        final boolean _tmpIsEmotionChangeable;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsEmotionChangeable);
        _tmpIsEmotionChangeable = _tmp_4 != 0;
        _result = new EmojiRoom(_tmpId,_tmpEmotion,_tmpSharedAt,_tmpLanguage,_tmpDynSet,_tmpDyn,_tmpCategories,_tmpIsFriendmoji,_tmpIsAnimated,_tmpIsPaid,_tmpIsEmotionChangeable);
      } else {
        // Null means no visible own-face entry exists for that locale and face.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Blocking list of the caller's recently shared own-face emojis, newest first, capped at limit.
   */
  @Override
  public List<EmojiRoom> selectRecentEmojis(final String locale, final String faceIdMyself,
      final long limit) {
    // The join keeps only visible own-face entries without a category. The WHERE clause drops
    // never-shared rows, and shared_at DESC puts the largest stored timestamp first.
    final String _sql = "SELECT emoji.* FROM emoji INNER JOIN emoji_sort ON emoji_sort.emoji_id = emoji.id AND emoji_sort.locale = ? AND emoji_sort.face_id_myself = ? AND emoji_sort.face_id_friend IS NULL AND emoji_sort.category_id IS NULL AND emoji_sort.is_invisible IS NOT 1 WHERE emoji.shared_at IS NOT NULL ORDER BY emoji.shared_at DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (locale == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, locale);
    }
    _argIndex = 2;
    if (faceIdMyself == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, faceIdMyself);
    }
    _argIndex = 3;
    // The limit is bound as a long. Zero gives an empty list, and a negative value removes the cap
    // under SQLite's LIMIT rules. For example, limit 3 over five shared rows returns the three
    // newest.
    _statement.bindLong(_argIndex, limit);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfEmotion = CursorUtil.getColumnIndexOrThrow(_cursor, "emotion");
      final int _cursorIndexOfSharedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "shared_at");
      final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
      final int _cursorIndexOfDynSet = CursorUtil.getColumnIndexOrThrow(_cursor, "dyn_set");
      final int _cursorIndexOfDyn = CursorUtil.getColumnIndexOrThrow(_cursor, "dyn");
      final int _cursorIndexOfCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "categories");
      final int _cursorIndexOfIsFriendmoji = CursorUtil.getColumnIndexOrThrow(_cursor, "is_friendmoji");
      final int _cursorIndexOfIsAnimated = CursorUtil.getColumnIndexOrThrow(_cursor, "is_animated");
      final int _cursorIndexOfIsPaid = CursorUtil.getColumnIndexOrThrow(_cursor, "is_paid");
      final int _cursorIndexOfIsEmotionChangeable = CursorUtil.getColumnIndexOrThrow(_cursor, "is_emotion_changeable");
      // Presized to at most limit rows. No shared rows gives an empty list.
      final List<EmojiRoom> _result = new ArrayList<EmojiRoom>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EmojiRoom _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpEmotion;
        _tmpEmotion = _cursor.getString(_cursorIndexOfEmotion);
        final Date _tmpSharedAt;
        final Long _tmp;
        // shared_at is always non-null in these rows because of the WHERE clause, but the null
        // check is kept in the shared mapping.
        if (_cursor.isNull(_cursorIndexOfSharedAt)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfSharedAt);
        }
        _tmpSharedAt = DateTypeConverter.toDate(_tmp);
        final String _tmpLanguage;
        _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
        final String _tmpDynSet;
        _tmpDynSet = _cursor.getString(_cursorIndexOfDynSet);
        final String _tmpDyn;
        _tmpDyn = _cursor.getString(_cursorIndexOfDyn);
        final String _tmpCategories;
        _tmpCategories = _cursor.getString(_cursorIndexOfCategories);
        final boolean _tmpIsFriendmoji;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsFriendmoji);
        _tmpIsFriendmoji = _tmp_1 != 0;
        final boolean _tmpIsAnimated;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsAnimated);
        _tmpIsAnimated = _tmp_2 != 0;
        final boolean _tmpIsPaid;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsPaid);
        _tmpIsPaid = _tmp_3 != 0;
        final boolean _tmpIsEmotionChangeable;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsEmotionChangeable);
        _tmpIsEmotionChangeable = _tmp_4 != 0;
        _item = new EmojiRoom(_tmpId,_tmpEmotion,_tmpSharedAt,_tmpLanguage,_tmpDynSet,_tmpDyn,_tmpCategories,_tmpIsFriendmoji,_tmpIsAnimated,_tmpIsPaid,_tmpIsEmotionChangeable);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // The pooled query is returned after the single run.
      _statement.release();
    }
  }

  /**
   * Observable list of recent entries that mixes the caller's own entries with one friend's
   * entries, newest shared first, re-queried on every change.
   */
  @Override
  public Observable<List<EmojiRoom>> selectRecentEmojisObservable(final String locale,
      final String faceIdMyself, final String faceIdFriend, final int limit) {
    // Differs from selectRecentEmojis by the OR on face_id_friend. A null faceIdFriend still
    // yields the own-face rows through the IS NULL branch.
    final String _sql = "SELECT emoji.* FROM emoji INNER JOIN emoji_sort ON emoji_sort.emoji_id = emoji.id AND emoji_sort.locale = ? AND emoji_sort.face_id_myself = ? AND (emoji_sort.face_id_friend = ? OR emoji_sort.face_id_friend IS NULL) AND emoji_sort.category_id IS NULL AND emoji_sort.is_invisible IS NOT 1 WHERE emoji.shared_at IS NOT NULL ORDER BY emoji.shared_at DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (locale == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, locale);
    }
    _argIndex = 2;
    if (faceIdMyself == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, faceIdMyself);
    }
    _argIndex = 3;
    if (faceIdFriend == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, faceIdFriend);
    }
    _argIndex = 4;
    // The int limit is bound as a long at the last placeholder. Zero or negative behaves as in
    // selectRecentEmojis.
    _statement.bindLong(_argIndex, limit);
    // Changes to emoji, such as a new shared_at, or to emoji_sort, such as a visibility flag, both
    // cause a new list to be emitted.
    return RxRoom.createObservable(__db, false, new String[]{"emoji","emoji_sort"}, new Callable<List<EmojiRoom>>() {
      @Override
      public List<EmojiRoom> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfEmotion = CursorUtil.getColumnIndexOrThrow(_cursor, "emotion");
          final int _cursorIndexOfSharedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "shared_at");
          final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
          final int _cursorIndexOfDynSet = CursorUtil.getColumnIndexOrThrow(_cursor, "dyn_set");
          final int _cursorIndexOfDyn = CursorUtil.getColumnIndexOrThrow(_cursor, "dyn");
          final int _cursorIndexOfCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "categories");
          final int _cursorIndexOfIsFriendmoji = CursorUtil.getColumnIndexOrThrow(_cursor, "is_friendmoji");
          final int _cursorIndexOfIsAnimated = CursorUtil.getColumnIndexOrThrow(_cursor, "is_animated");
          final int _cursorIndexOfIsPaid = CursorUtil.getColumnIndexOrThrow(_cursor, "is_paid");
          final int _cursorIndexOfIsEmotionChangeable = CursorUtil.getColumnIndexOrThrow(_cursor, "is_emotion_changeable");
          // Each run builds a fresh list. An empty result is emitted as an empty list, not
          // skipped.
          final List<EmojiRoom> _result = new ArrayList<EmojiRoom>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final EmojiRoom _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpEmotion;
            _tmpEmotion = _cursor.getString(_cursorIndexOfEmotion);
            final Date _tmpSharedAt;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfSharedAt)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfSharedAt);
            }
            _tmpSharedAt = DateTypeConverter.toDate(_tmp);
            final String _tmpLanguage;
            _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
            final String _tmpDynSet;
            _tmpDynSet = _cursor.getString(_cursorIndexOfDynSet);
            final String _tmpDyn;
            _tmpDyn = _cursor.getString(_cursorIndexOfDyn);
            final String _tmpCategories;
            _tmpCategories = _cursor.getString(_cursorIndexOfCategories);
            final boolean _tmpIsFriendmoji;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsFriendmoji);
            _tmpIsFriendmoji = _tmp_1 != 0;
            final boolean _tmpIsAnimated;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsAnimated);
            _tmpIsAnimated = _tmp_2 != 0;
            final boolean _tmpIsPaid;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsPaid);
            _tmpIsPaid = _tmp_3 != 0;
            final boolean _tmpIsEmotionChangeable;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsEmotionChangeable);
            _tmpIsEmotionChangeable = _tmp_4 != 0;
            _item = new EmojiRoom(_tmpId,_tmpEmotion,_tmpSharedAt,_tmpLanguage,_tmpDynSet,_tmpDyn,_tmpCategories,_tmpIsFriendmoji,_tmpIsAnimated,_tmpIsPaid,_tmpIsEmotionChangeable);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Cursor only. The statement persists across invalidations until finalize.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Live list of recently shared, visible own-face entries for a Locale, capped at limit. Same
   * filter as selectRecentEmojis.
   */
  @Override
  public Flowable<List<EmojiRoom>> selectMemojisRecentFlowable(final Locale locale,
      final String faceIdMyself, final int limit) {
    final String _sql = "SELECT emoji.* FROM emoji INNER JOIN emoji_sort ON emoji_sort.emoji_id = emoji.id AND emoji_sort.locale = ? AND emoji_sort.face_id_myself = ? AND emoji_sort.face_id_friend IS NULL AND emoji_sort.category_id IS NULL AND emoji_sort.is_invisible IS NOT 1 WHERE emoji.shared_at IS NOT NULL ORDER BY emoji.shared_at DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    final String _tmp;
    // The Locale is turned into the stored tag before binding, so callers do not have to build the
    // text themselves.
    _tmp = LocaleTypeConverter.toLanguageTag(locale);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    _argIndex = 2;
    if (faceIdMyself == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, faceIdMyself);
    }
    _argIndex = 3;
    // Zero gives an empty list on every emission. For example, limit 10 over four shared rows
    // emits all four.
    _statement.bindLong(_argIndex, limit);
    // Watches both tables, so sharing an emoji through updateEmojiSharedAt reorders the emitted
    // list.
    return RxRoom.createFlowable(__db, false, new String[]{"emoji","emoji_sort"}, new Callable<List<EmojiRoom>>() {
      @Override
      public List<EmojiRoom> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfEmotion = CursorUtil.getColumnIndexOrThrow(_cursor, "emotion");
          final int _cursorIndexOfSharedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "shared_at");
          final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
          final int _cursorIndexOfDynSet = CursorUtil.getColumnIndexOrThrow(_cursor, "dyn_set");
          final int _cursorIndexOfDyn = CursorUtil.getColumnIndexOrThrow(_cursor, "dyn");
          final int _cursorIndexOfCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "categories");
          final int _cursorIndexOfIsFriendmoji = CursorUtil.getColumnIndexOrThrow(_cursor, "is_friendmoji");
          final int _cursorIndexOfIsAnimated = CursorUtil.getColumnIndexOrThrow(_cursor, "is_animated");
          final int _cursorIndexOfIsPaid = CursorUtil.getColumnIndexOrThrow(_cursor, "is_paid");
          final int _cursorIndexOfIsEmotionChangeable = CursorUtil.getColumnIndexOrThrow(_cursor, "is_emotion_changeable");
          final List<EmojiRoom> _result = new ArrayList<EmojiRoom>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final EmojiRoom _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpEmotion;
            _tmpEmotion = _cursor.getString(_cursorIndexOfEmotion);
            final Date _tmpSharedAt;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfSharedAt)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfSharedAt);
            }
            _tmpSharedAt = DateTypeConverter.toDate(_tmp_1);
            final String _tmpLanguage;
            _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
            final String _tmpDynSet;
            _tmpDynSet = _cursor.getString(_cursorIndexOfDynSet);
            final String _tmpDyn;
            _tmpDyn = _cursor.getString(_cursorIndexOfDyn);
            final String _tmpCategories;
            _tmpCategories = _cursor.getString(_cursorIndexOfCategories);
            final boolean _tmpIsFriendmoji;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsFriendmoji);
            _tmpIsFriendmoji = _tmp_2 != 0;
            final boolean _tmpIsAnimated;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsAnimated);
            _tmpIsAnimated = _tmp_3 != 0;
            final boolean _tmpIsPaid;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsPaid);
            _tmpIsPaid = _tmp_4 != 0;
            final boolean _tmpIsEmotionChangeable;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfIsEmotionChangeable);
            _tmpIsEmotionChangeable = _tmp_5 != 0;
            _item = new EmojiRoom(_tmpId,_tmpEmotion,_tmpSharedAt,_tmpLanguage,_tmpDynSet,_tmpDyn,_tmpCategories,_tmpIsFriendmoji,_tmpIsAnimated,_tmpIsPaid,_tmpIsEmotionChangeable);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed after each run. The bound query remains for later re-runs.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Live list of recently shared, visible entries tied to one friend face, without any own-only
   * entries.
   */
  @Override
  public Flowable<List<EmojiRoom>> selectFriendmojisRecentFlowable(final Locale locale,
      final String faceIdMyself, final String faceIdFriend, final int limit) {
    // face_id_friend = ? has no IS NULL alternative, so a null faceIdFriend produces empty lists.
    final String _sql = "SELECT emoji.* FROM emoji INNER JOIN emoji_sort ON emoji_sort.emoji_id = emoji.id AND emoji_sort.locale = ? AND emoji_sort.face_id_myself = ? AND emoji_sort.face_id_friend = ? AND emoji_sort.category_id IS NULL AND emoji_sort.is_invisible IS NOT 1 WHERE emoji.shared_at IS NOT NULL ORDER BY emoji.shared_at DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    final String _tmp;
    _tmp = LocaleTypeConverter.toLanguageTag(locale);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    _argIndex = 2;
    if (faceIdMyself == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, faceIdMyself);
    }
    _argIndex = 3;
    if (faceIdFriend == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, faceIdFriend);
    }
    _argIndex = 4;
    // The limit caps each emitted list. For example, limit 5 with two matching rows emits two.
    _statement.bindLong(_argIndex, limit);
    // Re-queries on changes to emoji or emoji_sort. Other tables are not watched.
    return RxRoom.createFlowable(__db, false, new String[]{"emoji","emoji_sort"}, new Callable<List<EmojiRoom>>() {
      @Override
      public List<EmojiRoom> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfEmotion = CursorUtil.getColumnIndexOrThrow(_cursor, "emotion");
          final int _cursorIndexOfSharedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "shared_at");
          final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
          final int _cursorIndexOfDynSet = CursorUtil.getColumnIndexOrThrow(_cursor, "dyn_set");
          final int _cursorIndexOfDyn = CursorUtil.getColumnIndexOrThrow(_cursor, "dyn");
          final int _cursorIndexOfCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "categories");
          final int _cursorIndexOfIsFriendmoji = CursorUtil.getColumnIndexOrThrow(_cursor, "is_friendmoji");
          final int _cursorIndexOfIsAnimated = CursorUtil.getColumnIndexOrThrow(_cursor, "is_animated");
          final int _cursorIndexOfIsPaid = CursorUtil.getColumnIndexOrThrow(_cursor, "is_paid");
          final int _cursorIndexOfIsEmotionChangeable = CursorUtil.getColumnIndexOrThrow(_cursor, "is_emotion_changeable");
          final List<EmojiRoom> _result = new ArrayList<EmojiRoom>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final EmojiRoom _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpEmotion;
            _tmpEmotion = _cursor.getString(_cursorIndexOfEmotion);
            final Date _tmpSharedAt;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfSharedAt)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfSharedAt);
            }
            _tmpSharedAt = DateTypeConverter.toDate(_tmp_1);
            final String _tmpLanguage;
            _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
            final String _tmpDynSet;
            _tmpDynSet = _cursor.getString(_cursorIndexOfDynSet);
            final String _tmpDyn;
            _tmpDyn = _cursor.getString(_cursorIndexOfDyn);
            final String _tmpCategories;
            _tmpCategories = _cursor.getString(_cursorIndexOfCategories);
            final boolean _tmpIsFriendmoji;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsFriendmoji);
            _tmpIsFriendmoji = _tmp_2 != 0;
            final boolean _tmpIsAnimated;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsAnimated);
            _tmpIsAnimated = _tmp_3 != 0;
            final boolean _tmpIsPaid;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsPaid);
            _tmpIsPaid = _tmp_4 != 0;
            final boolean _tmpIsEmotionChangeable;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfIsEmotionChangeable);
            _tmpIsEmotionChangeable = _tmp_5 != 0;
            _item = new EmojiRoom(_tmpId,_tmpEmotion,_tmpSharedAt,_tmpLanguage,_tmpDynSet,_tmpDyn,_tmpCategories,_tmpIsFriendmoji,_tmpIsAnimated,_tmpIsPaid,_tmpIsEmotionChangeable);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Per-run cursor cleanup. The shared statement outlives the run.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Suspend function that runs the visible own-face list query once and returns the list through
   * the continuation. There is no shared_at filter.
   */
  @Override
  public Object selectMemojisWithRecentObservable(final String locale, final String faceIdMyself,
      final Continuation<? super List<EmojiRoom>> continuation) {
    // The parentheses around the IS NULL test change nothing: the filter is the same as in
    // selectMemojisFlowable, but with a String locale bound as it is.
    final String _sql = "SELECT emoji.* FROM emoji INNER JOIN emoji_sort ON emoji_sort.emoji_id = emoji.id AND emoji_sort.locale = ? AND emoji_sort.face_id_myself = ? AND (emoji_sort.face_id_friend IS NULL) AND emoji_sort.category_id IS NULL AND emoji_sort.is_invisible IS NOT 1 ORDER BY emoji_sort.`order` DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (locale == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, locale);
    }
    _argIndex = 2;
    if (faceIdMyself == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, faceIdMyself);
    }
    // CoroutinesRoom runs the callable on Room's query dispatcher without a transaction. The
    // Object returned is either the result or Kotlin's suspension marker.
    return CoroutinesRoom.execute(__db, false, new Callable<List<EmojiRoom>>() {
      @Override
      public List<EmojiRoom> call() throws Exception {
        // Runs once per call, so nothing in the callable has to survive a re-run.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfEmotion = CursorUtil.getColumnIndexOrThrow(_cursor, "emotion");
          final int _cursorIndexOfSharedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "shared_at");
          final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
          final int _cursorIndexOfDynSet = CursorUtil.getColumnIndexOrThrow(_cursor, "dyn_set");
          final int _cursorIndexOfDyn = CursorUtil.getColumnIndexOrThrow(_cursor, "dyn");
          final int _cursorIndexOfCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "categories");
          final int _cursorIndexOfIsFriendmoji = CursorUtil.getColumnIndexOrThrow(_cursor, "is_friendmoji");
          final int _cursorIndexOfIsAnimated = CursorUtil.getColumnIndexOrThrow(_cursor, "is_animated");
          final int _cursorIndexOfIsPaid = CursorUtil.getColumnIndexOrThrow(_cursor, "is_paid");
          final int _cursorIndexOfIsEmotionChangeable = CursorUtil.getColumnIndexOrThrow(_cursor, "is_emotion_changeable");
          // Presized to the row count. No matches resumes the caller with an empty list.
          final List<EmojiRoom> _result = new ArrayList<EmojiRoom>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final EmojiRoom _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpEmotion;
            _tmpEmotion = _cursor.getString(_cursorIndexOfEmotion);
            final Date _tmpSharedAt;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfSharedAt)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfSharedAt);
            }
            _tmpSharedAt = DateTypeConverter.toDate(_tmp);
            final String _tmpLanguage;
            _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
            final String _tmpDynSet;
            _tmpDynSet = _cursor.getString(_cursorIndexOfDynSet);
            final String _tmpDyn;
            _tmpDyn = _cursor.getString(_cursorIndexOfDyn);
            final String _tmpCategories;
            _tmpCategories = _cursor.getString(_cursorIndexOfCategories);
            final boolean _tmpIsFriendmoji;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsFriendmoji);
            _tmpIsFriendmoji = _tmp_1 != 0;
            final boolean _tmpIsAnimated;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsAnimated);
            _tmpIsAnimated = _tmp_2 != 0;
            final boolean _tmpIsPaid;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsPaid);
            _tmpIsPaid = _tmp_3 != 0;
            final boolean _tmpIsEmotionChangeable;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsEmotionChangeable);
            _tmpIsEmotionChangeable = _tmp_4 != 0;
            _item = new EmojiRoom(_tmpId,_tmpEmotion,_tmpSharedAt,_tmpLanguage,_tmpDynSet,_tmpDyn,_tmpCategories,_tmpIsFriendmoji,_tmpIsAnimated,_tmpIsPaid,_tmpIsEmotionChangeable);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // Because this is one-shot, the pooled query is released right here in finally, not in a
          // finalize hook.
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Live list of visible own-face entries for a Locale, highest order first.
   */
  @Override
  public Flowable<List<EmojiRoom>> selectMemojisFlowable(final Locale locale,
      final String faceIdMyself) {
    // No shared_at filter and no LIMIT: every visible own-face entry without a category is
    // returned on each emission.
    final String _sql = "SELECT emoji.* FROM emoji INNER JOIN emoji_sort ON emoji_sort.emoji_id = emoji.id AND emoji_sort.locale = ? AND emoji_sort.face_id_myself = ? AND emoji_sort.face_id_friend IS NULL AND emoji_sort.category_id IS NULL AND emoji_sort.is_invisible IS NOT 1 ORDER BY emoji_sort.`order` DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    final String _tmp;
    // The converter produces the same tag form the sort adapter stored. A null result is bound as
    // NULL and matches nothing.
    _tmp = LocaleTypeConverter.toLanguageTag(locale);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    _argIndex = 2;
    if (faceIdMyself == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, faceIdMyself);
    }
    // The list is re-emitted whenever emoji or emoji_sort changes, for example after
    // insertEmojiSort replaces an entry's order.
    return RxRoom.createFlowable(__db, false, new String[]{"emoji","emoji_sort"}, new Callable<List<EmojiRoom>>() {
      @Override
      public List<EmojiRoom> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfEmotion = CursorUtil.getColumnIndexOrThrow(_cursor, "emotion");
          final int _cursorIndexOfSharedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "shared_at");
          final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
          final int _cursorIndexOfDynSet = CursorUtil.getColumnIndexOrThrow(_cursor, "dyn_set");
          final int _cursorIndexOfDyn = CursorUtil.getColumnIndexOrThrow(_cursor, "dyn");
          final int _cursorIndexOfCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "categories");
          final int _cursorIndexOfIsFriendmoji = CursorUtil.getColumnIndexOrThrow(_cursor, "is_friendmoji");
          final int _cursorIndexOfIsAnimated = CursorUtil.getColumnIndexOrThrow(_cursor, "is_animated");
          final int _cursorIndexOfIsPaid = CursorUtil.getColumnIndexOrThrow(_cursor, "is_paid");
          final int _cursorIndexOfIsEmotionChangeable = CursorUtil.getColumnIndexOrThrow(_cursor, "is_emotion_changeable");
          // Each emission is a new list. An empty match emits an empty list.
          final List<EmojiRoom> _result = new ArrayList<EmojiRoom>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final EmojiRoom _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpEmotion;
            _tmpEmotion = _cursor.getString(_cursorIndexOfEmotion);
            final Date _tmpSharedAt;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfSharedAt)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfSharedAt);
            }
            _tmpSharedAt = DateTypeConverter.toDate(_tmp_1);
            final String _tmpLanguage;
            _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
            final String _tmpDynSet;
            _tmpDynSet = _cursor.getString(_cursorIndexOfDynSet);
            final String _tmpDyn;
            _tmpDyn = _cursor.getString(_cursorIndexOfDyn);
            final String _tmpCategories;
            _tmpCategories = _cursor.getString(_cursorIndexOfCategories);
            final boolean _tmpIsFriendmoji;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsFriendmoji);
            _tmpIsFriendmoji = _tmp_2 != 0;
            final boolean _tmpIsAnimated;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsAnimated);
            _tmpIsAnimated = _tmp_3 != 0;
            final boolean _tmpIsPaid;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsPaid);
            _tmpIsPaid = _tmp_4 != 0;
            final boolean _tmpIsEmotionChangeable;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfIsEmotionChangeable);
            _tmpIsEmotionChangeable = _tmp_5 != 0;
            _item = new EmojiRoom(_tmpId,_tmpEmotion,_tmpSharedAt,_tmpLanguage,_tmpDynSet,_tmpDyn,_tmpCategories,_tmpIsFriendmoji,_tmpIsAnimated,_tmpIsPaid,_tmpIsEmotionChangeable);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed after each run. The bound query stays for re-runs.
          _cursor.close();
        }
      }

      // Returns the pooled query once this callable is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Live list of visible entries for one friend face under a Locale, highest order first.
   */
  @Override
  public Flowable<List<EmojiRoom>> selectFriendmojisFlowable(final Locale locale,
      final String faceIdMyself, final String faceIdFriend) {
    // Strict friend match: rows with a NULL face_id_friend are excluded, and a null faceIdFriend
    // yields empty lists.
    final String _sql = "SELECT emoji.* FROM emoji INNER JOIN emoji_sort ON emoji_sort.emoji_id = emoji.id AND emoji_sort.locale = ? AND emoji_sort.face_id_myself = ? AND emoji_sort.face_id_friend = ? AND emoji_sort.category_id IS NULL AND emoji_sort.is_invisible IS NOT 1 ORDER BY emoji_sort.`order` DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    final String _tmp;
    _tmp = LocaleTypeConverter.toLanguageTag(locale);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    _argIndex = 2;
    if (faceIdMyself == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, faceIdMyself);
    }
    _argIndex = 3;
    // The friend id fills the last placeholder. The SQL has no LIMIT.
    if (faceIdFriend == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, faceIdFriend);
    }
    // Watches emoji and emoji_sort, so friend-entry changes trigger a new emission.
    return RxRoom.createFlowable(__db, false, new String[]{"emoji","emoji_sort"}, new Callable<List<EmojiRoom>>() {
      @Override
      public List<EmojiRoom> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfEmotion = CursorUtil.getColumnIndexOrThrow(_cursor, "emotion");
          final int _cursorIndexOfSharedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "shared_at");
          final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
          final int _cursorIndexOfDynSet = CursorUtil.getColumnIndexOrThrow(_cursor, "dyn_set");
          final int _cursorIndexOfDyn = CursorUtil.getColumnIndexOrThrow(_cursor, "dyn");
          final int _cursorIndexOfCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "categories");
          final int _cursorIndexOfIsFriendmoji = CursorUtil.getColumnIndexOrThrow(_cursor, "is_friendmoji");
          final int _cursorIndexOfIsAnimated = CursorUtil.getColumnIndexOrThrow(_cursor, "is_animated");
          final int _cursorIndexOfIsPaid = CursorUtil.getColumnIndexOrThrow(_cursor, "is_paid");
          final int _cursorIndexOfIsEmotionChangeable = CursorUtil.getColumnIndexOrThrow(_cursor, "is_emotion_changeable");
          final List<EmojiRoom> _result = new ArrayList<EmojiRoom>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final EmojiRoom _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpEmotion;
            _tmpEmotion = _cursor.getString(_cursorIndexOfEmotion);
            final Date _tmpSharedAt;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfSharedAt)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfSharedAt);
            }
            _tmpSharedAt = DateTypeConverter.toDate(_tmp_1);
            final String _tmpLanguage;
            _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
            final String _tmpDynSet;
            _tmpDynSet = _cursor.getString(_cursorIndexOfDynSet);
            final String _tmpDyn;
            _tmpDyn = _cursor.getString(_cursorIndexOfDyn);
            final String _tmpCategories;
            _tmpCategories = _cursor.getString(_cursorIndexOfCategories);
            final boolean _tmpIsFriendmoji;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsFriendmoji);
            _tmpIsFriendmoji = _tmp_2 != 0;
            final boolean _tmpIsAnimated;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsAnimated);
            _tmpIsAnimated = _tmp_3 != 0;
            final boolean _tmpIsPaid;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsPaid);
            _tmpIsPaid = _tmp_4 != 0;
            final boolean _tmpIsEmotionChangeable;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfIsEmotionChangeable);
            _tmpIsEmotionChangeable = _tmp_5 != 0;
            _item = new EmojiRoom(_tmpId,_tmpEmotion,_tmpSharedAt,_tmpLanguage,_tmpDynSet,_tmpDyn,_tmpCategories,_tmpIsFriendmoji,_tmpIsAnimated,_tmpIsPaid,_tmpIsEmotionChangeable);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Per-run cleanup. The statement is kept for the next invalidation.
          _cursor.close();
        }
      }

      // Hands the pooled query back when the callable is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Suspend, one-shot form of selectFriendmojisFlowable, taking the locale as ready-made text
   * instead of a Locale.
   */
  @Override
  public Object selectFriendmojisWithRecentObservable(final String locale,
      final String faceIdMyself, final String faceIdFriend,
      final Continuation<? super List<EmojiRoom>> continuation) {
    // Identical SQL to selectFriendmojisFlowable. The locale string must equal the stored tag, or
    // the list is empty.
    final String _sql = "SELECT emoji.* FROM emoji INNER JOIN emoji_sort ON emoji_sort.emoji_id = emoji.id AND emoji_sort.locale = ? AND emoji_sort.face_id_myself = ? AND emoji_sort.face_id_friend = ? AND emoji_sort.category_id IS NULL AND emoji_sort.is_invisible IS NOT 1 ORDER BY emoji_sort.`order` DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (locale == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, locale);
    }
    _argIndex = 2;
    if (faceIdMyself == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, faceIdMyself);
    }
    _argIndex = 3;
    if (faceIdFriend == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, faceIdFriend);
    }
    // One run on Room's query dispatcher, outside a transaction. The result, or the suspension
    // marker, is returned to the coroutine machinery.
    return CoroutinesRoom.execute(__db, false, new Callable<List<EmojiRoom>>() {
      @Override
      public List<EmojiRoom> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfEmotion = CursorUtil.getColumnIndexOrThrow(_cursor, "emotion");
          final int _cursorIndexOfSharedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "shared_at");
          final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
          final int _cursorIndexOfDynSet = CursorUtil.getColumnIndexOrThrow(_cursor, "dyn_set");
          final int _cursorIndexOfDyn = CursorUtil.getColumnIndexOrThrow(_cursor, "dyn");
          final int _cursorIndexOfCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "categories");
          final int _cursorIndexOfIsFriendmoji = CursorUtil.getColumnIndexOrThrow(_cursor, "is_friendmoji");
          final int _cursorIndexOfIsAnimated = CursorUtil.getColumnIndexOrThrow(_cursor, "is_animated");
          final int _cursorIndexOfIsPaid = CursorUtil.getColumnIndexOrThrow(_cursor, "is_paid");
          final int _cursorIndexOfIsEmotionChangeable = CursorUtil.getColumnIndexOrThrow(_cursor, "is_emotion_changeable");
          final List<EmojiRoom> _result = new ArrayList<EmojiRoom>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final EmojiRoom _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpEmotion;
            _tmpEmotion = _cursor.getString(_cursorIndexOfEmotion);
            final Date _tmpSharedAt;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfSharedAt)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfSharedAt);
            }
            _tmpSharedAt = DateTypeConverter.toDate(_tmp);
            final String _tmpLanguage;
            _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
            final String _tmpDynSet;
            _tmpDynSet = _cursor.getString(_cursorIndexOfDynSet);
            final String _tmpDyn;
            _tmpDyn = _cursor.getString(_cursorIndexOfDyn);
            final String _tmpCategories;
            _tmpCategories = _cursor.getString(_cursorIndexOfCategories);
            final boolean _tmpIsFriendmoji;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsFriendmoji);
            _tmpIsFriendmoji = _tmp_1 != 0;
            final boolean _tmpIsAnimated;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsAnimated);
            _tmpIsAnimated = _tmp_2 != 0;
            final boolean _tmpIsPaid;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsPaid);
            _tmpIsPaid = _tmp_3 != 0;
            final boolean _tmpIsEmotionChangeable;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsEmotionChangeable);
            _tmpIsEmotionChangeable = _tmp_4 != 0;
            _item = new EmojiRoom(_tmpId,_tmpEmotion,_tmpSharedAt,_tmpLanguage,_tmpDynSet,_tmpDyn,_tmpCategories,_tmpIsFriendmoji,_tmpIsAnimated,_tmpIsPaid,_tmpIsEmotionChangeable);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // Released inside the callable's finally because there is no later run that could reuse
          // it.
          _statement.release();
        }
      }
    }, continuation);
  }
}
