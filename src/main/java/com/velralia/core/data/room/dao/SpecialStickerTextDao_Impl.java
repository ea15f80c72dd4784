/*
 * Maps special text strings to two sticker emotion strings in the special_sticker_text table, and
 * either emotion may be NULL. Rows are written one at a time, cleared all at once by delete, and
 * looked up by their special text. Each write runs in its own transaction. delete reuses one
 * cached statement lent out by SharedSQLiteStatement.
 */
package com.velralia.core.data.room.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.velralia.core.data.room.entity.SpecialStickerTextRoom;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SpecialStickerTextDao_Impl implements SpecialStickerTextDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SpecialStickerTextRoom> __insertionAdapterOfSpecialStickerTextRoom;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public SpecialStickerTextDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSpecialStickerTextRoom = new EntityInsertionAdapter<SpecialStickerTextRoom>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE removes a row that clashes with an existing unique key, without an error, and
        // stores the new row in its place. This insert overwrites existing data.
        return "INSERT OR REPLACE INTO `special_sticker_text` (`special_text`,`sticker_emotion_1`,`sticker_emotion_2`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SpecialStickerTextRoom value) {
        // Every field binds NULL when absent. Placeholder order follows the column list: text,
        // then emotion 1, then emotion 2.
        if (value.getText() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getText());
        }
        if (value.getStickerEmotion1() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getStickerEmotion1());
        }
        if (value.getStickerEmotion2() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getStickerEmotion2());
        }
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so every row is removed; the table itself stays.
        final String _query = "DELETE FROM special_sticker_text";
        return _query;
      }
    };
  }

  @Override
  public void insert(final SpecialStickerTextRoom item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSpecialStickerTextRoom.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction begins and released in finally even on
    // failure, so the cached statement is free for the next delete.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    __db.beginTransaction();
    try {
      // On an empty table, zero rows are affected and no error is raised.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public SpecialStickerTextRoom selectSpecialStickerTextForSpecialText(final String specialText) {
    final String _sql = "SELECT * FROM special_sticker_text WHERE special_text = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null specialText binds NULL, which matches no row, so the method returns null.
    if (specialText == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, specialText);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are resolved by column name, so the order of SELECT * does not matter. An absent
      // column throws IllegalArgumentException.
      final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "special_text");
      final int _cursorIndexOfStickerEmotion1 = CursorUtil.getColumnIndexOrThrow(_cursor, "sticker_emotion_1");
      final int _cursorIndexOfStickerEmotion2 = CursorUtil.getColumnIndexOrThrow(_cursor, "sticker_emotion_2");
      final SpecialStickerTextRoom _result;
      // Only the first matching row is read. With no match the result is null, so callers must
      // handle null.
      if(_cursor.moveToFirst()) {
        final String _tmpText;
        _tmpText = _cursor.getString(_cursorIndexOfText);
        final String _tmpStickerEmotion1;
        _tmpStickerEmotion1 = _cursor.getString(_cursorIndexOfStickerEmotion1);
        final String _tmpStickerEmotion2;
        _tmpStickerEmotion2 = _cursor.getString(_cursorIndexOfStickerEmotion2);
        _result = new SpecialStickerTextRoom(_tmpText,_tmpStickerEmotion1,_tmpStickerEmotion2);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // The query is returned to Room's pool after the cursor closes, whether or not a row was
      // found.
      _statement.release();
    }
  }
}
