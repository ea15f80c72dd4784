/*
 * Runs the Room reads and writes for the sticker_pack_suggestion table, whose rows hold a
 * suggestion, version, icon emotion, category id, free flag and share count. The constructor
 * compiles the SQL once, into an insertion adapter, an update adapter and three shared statements.
 * Each of the five write methods runs one of these inside its own transaction, so anything that
 * throws rolls the change back. Reads map rows by column name into StickerPackSuggestionRoom
 * objects in three forms: a list, one row looked up by suggestion, or an RxJava Flowable that
 * queries again when the table changes. Update, delete, increment and the single-row lookup all
 * match rows on the suggestion column.
 */
package com.velralia.core.data.room.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.velralia.core.data.room.entity.StickerPackSuggestionRoom;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class StickerPackSuggestionDao_Impl extends StickerPackSuggestionDao {
  // All statements, queries and transactions in this class run on this database, which the
  // constructor receives.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<StickerPackSuggestionRoom> __insertionAdapterOfStickerPackSuggestionRoom;

  private final EntityDeletionOrUpdateAdapter<StickerPackSuggestionRoom> __updateAdapterOfStickerPackSuggestionRoom;

  // Each shared statement is compiled once and handed out by acquire(). A caller binds it, runs it
  // and gives it back with release() in a finally block, so the next call can reuse it.
  private final SharedSQLiteStatement __preparedStmtOfDeleteStickerPackWithSuggestion;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllStickerPacks;

  private final SharedSQLiteStatement __preparedStmtOfIncrementSharesCounter;

  public StickerPackSuggestionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Binds the six columns in the order of the INSERT column list. A null string field is bound
    // as SQL NULL, not as an empty string.
    this.__insertionAdapterOfStickerPackSuggestionRoom = new EntityInsertionAdapter<StickerPackSuggestionRoom>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT means a row that breaks a table constraint, such as a repeated key, makes the
        // insert throw instead of replacing or skipping. The transaction in
        // insertStickerPackWithSuggestion then rolls back.
        return "INSERT OR ABORT INTO `sticker_pack_suggestion` (`suggestion`,`version`,`icon_emotion`,`category_id`,`is_free`,`shares_count`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StickerPackSuggestionRoom value) {
        if (value.getSuggestion() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getSuggestion());
        }
        if (value.getVersion() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getVersion());
        }
        if (value.getIconEmotion() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getIconEmotion());
        }
        if (value.getCategoryId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCategoryId());
        }
        final int _tmp;
        // is_free is stored as 1 or 0. The readers turn any nonzero stored value back into true.
        _tmp = value.isFree() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        stmt.bindLong(6, value.getSharesCount());
      }
    };
    this.__updateAdapterOfStickerPackSuggestionRoom = new EntityDeletionOrUpdateAdapter<StickerPackSuggestionRoom>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched on the suggestion value. An update can change every other column, but
        // it cannot move a row to a new suggestion. An object whose suggestion is not stored
        // updates nothing.
        return "UPDATE OR ABORT `sticker_pack_suggestion` SET `suggestion` = ?,`version` = ?,`icon_emotion` = ?,`category_id` = ?,`is_free` = ?,`shares_count` = ? WHERE `suggestion` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StickerPackSuggestionRoom value) {
        if (value.getSuggestion() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getSuggestion());
        }
        if (value.getVersion() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getVersion());
        }
        if (value.getIconEmotion() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getIconEmotion());
        }
        if (value.getCategoryId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCategoryId());
        }
        final int _tmp;
        _tmp = value.isFree() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        stmt.bindLong(6, value.getSharesCount());
        // Parameter 7 fills the WHERE clause with the same suggestion bound to parameter 1. With a
        // null suggestion, suggestion = NULL is never true in SQL, so no row changes.
        if (value.getSuggestion() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getSuggestion());
        }
      }
    };
    this.__preparedStmtOfDeleteStickerPackWithSuggestion = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        String _query = "DELETE FROM sticker_pack_suggestion WHERE suggestion = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllStickerPacks = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        String _query = "DELETE FROM sticker_pack_suggestion";
        return _query;
      }
    };
    this.__preparedStmtOfIncrementSharesCounter = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The increment happens inside SQLite in one statement, so there is no read-then-write in
        // Java: a stored count of 4 becomes 5. If no row matches, nothing changes and no error is
        // raised.
        String _query = "UPDATE sticker_pack_suggestion SET shares_count = shares_count + 1 WHERE suggestion = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertStickerPackWithSuggestion(StickerPackSuggestionRoom stickerPack) {
    __db.assertNotSuspendingTransaction();
    // If the insert throws, setTransactionSuccessful is skipped and endTransaction in finally
    // rolls the insert back. The exception still reaches the caller.
    __db.beginTransaction();
    try {
      __insertionAdapterOfStickerPackSuggestionRoom.insert(stickerPack);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateStickerPackWithSuggestion(StickerPackSuggestionRoom stickerPack) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle() runs the UPDATE for this one object. The count of changed rows it returns is
      // dropped, so a missing row goes unnoticed.
      __updateAdapterOfStickerPackSuggestionRoom.handle(stickerPack);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteStickerPackWithSuggestion(String suggestion) {
    __db.assertNotSuspendingTransaction();
    SupportSQLiteStatement _stmt = __preparedStmtOfDeleteStickerPackWithSuggestion.acquire();
    // A null suggestion is bound as NULL. NULL compares equal to nothing, so the delete then
    // removes no rows.
    if (suggestion == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, suggestion);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement is released after endTransaction, inside finally, so it returns for reuse
      // whether the delete succeeded or threw.
      __preparedStmtOfDeleteStickerPackWithSuggestion.release(_stmt);
    }
  }

  @Override
  public void deleteAllStickerPacks() {
    __db.assertNotSuspendingTransaction();
    SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllStickerPacks.acquire();
    __db.beginTransaction();
    try {
      // Removes every row in one statement. On an empty table it changes nothing.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllStickerPacks.release(_stmt);
    }
  }

  @Override
  public void incrementSharesCounter(String suggestion) {
    __db.assertNotSuspendingTransaction();
    SupportSQLiteStatement _stmt = __preparedStmtOfIncrementSharesCounter.acquire();
    if (suggestion == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, suggestion);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfIncrementSharesCounter.release(_stmt);
    }
  }

  @Override
  public List<StickerPackSuggestionRoom> selectStickerPacks() {
    final String _sql = "SELECT * FROM sticker_pack_suggestion";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // This read runs outside any transaction. The cursor and the pooled query object are freed in
    // finally, even if a column lookup throws.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name, so the column order of SELECT * does not matter. A missing
      // column throws IllegalArgumentException.
      final int _cursorIndexOfSuggestion = CursorUtil.getColumnIndexOrThrow(_cursor, "suggestion");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfIconEmotion = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_emotion");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
      final int _cursorIndexOfIsFree = CursorUtil.getColumnIndexOrThrow(_cursor, "is_free");
      final int _cursorIndexOfSharesCount = CursorUtil.getColumnIndexOrThrow(_cursor, "shares_count");
      // The list is sized from the row count. An empty table yields an empty list, never null.
      final List<StickerPackSuggestionRoom> _result = new ArrayList<StickerPackSuggestionRoom>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final StickerPackSuggestionRoom _item;
        final String _tmpSuggestion;
        _tmpSuggestion = _cursor.getString(_cursorIndexOfSuggestion);
        final String _tmpVersion;
        _tmpVersion = _cursor.getString(_cursorIndexOfVersion);
        final String _tmpIconEmotion;
        _tmpIconEmotion = _cursor.getString(_cursorIndexOfIconEmotion);
        final String _tmpCategoryId;
        _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
        final boolean _tmpIsFree;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFree);
        _tmpIsFree = _tmp != 0;
        final int _tmpSharesCount;
        _tmpSharesCount = _cursor.getInt(_cursorIndexOfSharesCount);
        _item = new StickerPackSuggestionRoom(_tmpSuggestion,_tmpVersion,_tmpIconEmotion,_tmpCategoryId,_tmpIsFree,_tmpSharesCount);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Flowable<List<StickerPackSuggestionRoom>> selectStickerPacksFlowable() {
    final String _sql = "SELECT * FROM sticker_pack_suggestion";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // createFlowable runs the callable when subscribed. It runs it again, emitting a new list,
    // each time Room reports a change to sticker_pack_suggestion.
    return RxRoom.createFlowable(__db, false, new String[]{"sticker_pack_suggestion"}, new Callable<List<StickerPackSuggestionRoom>>() {
      @Override
      public List<StickerPackSuggestionRoom> call() throws Exception {
        // The same bound query runs on every emission, so it is not released in this finally
        // block.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfSuggestion = CursorUtil.getColumnIndexOrThrow(_cursor, "suggestion");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfIconEmotion = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_emotion");
          final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
          final int _cursorIndexOfIsFree = CursorUtil.getColumnIndexOrThrow(_cursor, "is_free");
          final int _cursorIndexOfSharesCount = CursorUtil.getColumnIndexOrThrow(_cursor, "shares_count");
          final List<StickerPackSuggestionRoom> _result = new ArrayList<StickerPackSuggestionRoom>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final StickerPackSuggestionRoom _item;
            final String _tmpSuggestion;
            _tmpSuggestion = _cursor.getString(_cursorIndexOfSuggestion);
            final String _tmpVersion;
            _tmpVersion = _cursor.getString(_cursorIndexOfVersion);
            final String _tmpIconEmotion;
            _tmpIconEmotion = _cursor.getString(_cursorIndexOfIconEmotion);
            final String _tmpCategoryId;
            _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
            final boolean _tmpIsFree;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsFree);
            _tmpIsFree = _tmp != 0;
            final int _tmpSharesCount;
            _tmpSharesCount = _cursor.getInt(_cursorIndexOfSharesCount);
            _item = new StickerPackSuggestionRoom(_tmpSuggestion,_tmpVersion,_tmpIconEmotion,_tmpCategoryId,_tmpIsFree,_tmpSharesCount);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The query object is released only when the callable itself is finalized, because every
        // re-query needs it until then.
        _statement.release();
      }
    });
  }

  @Override
  public StickerPackSuggestionRoom selectStickerPackWithSuggestion(String suggestion) {
    final String _sql = "SELECT * FROM sticker_pack_suggestion WHERE suggestion = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (suggestion == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, suggestion);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfSuggestion = CursorUtil.getColumnIndexOrThrow(_cursor, "suggestion");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfIconEmotion = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_emotion");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
      final int _cursorIndexOfIsFree = CursorUtil.getColumnIndexOrThrow(_cursor, "is_free");
      final int _cursorIndexOfSharesCount = CursorUtil.getColumnIndexOrThrow(_cursor, "shares_count");
      final StickerPackSuggestionRoom _result;
      // Only the first matching row is read. With no match, including a null suggestion, the
      // method returns null rather than throwing.
      if(_cursor.moveToFirst()) {
        final String _tmpSuggestion;
        _tmpSuggestion = _cursor.getString(_cursorIndexOfSuggestion);
        final String _tmpVersion;
        _tmpVersion = _cursor.getString(_cursorIndexOfVersion);
        final String _tmpIconEmotion;
        _tmpIconEmotion = _cursor.getString(_cursorIndexOfIconEmotion);
        final String _tmpCategoryId;
        _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
        final boolean _tmpIsFree;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFree);
        _tmpIsFree = _tmp != 0;
        final int _tmpSharesCount;
        _tmpSharesCount = _cursor.getInt(_cursorIndexOfSharesCount);
        _result = new StickerPackSuggestionRoom(_tmpSuggestion,_tmpVersion,_tmpIconEmotion,_tmpCategoryId,_tmpIsFree,_tmpSharesCount);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
