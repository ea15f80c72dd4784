/*
 * Stores text values under text keys in the keyvalue table through Room, and reads them back
 * either as text or as a number with a caller-supplied fallback. The constructor builds one
 * insertion adapter tied to the given database, and insert runs that adapter inside a transaction.
 * Both select methods use the same query shape. COALESCE turns a stored NULL into the caller's
 * default, and when no row is found the code returns that default itself.
 */
package com.velralia.core.data.room.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.velralia.core.data.room.entity.KeyValueRoom;

@SuppressWarnings({"unchecked", "deprecation"})
public final class KeyValueDao_Impl implements KeyValueDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<KeyValueRoom> __insertionAdapterOfKeyValueRoom;

  public KeyValueDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The adapter binds one KeyValueRoom per insert. Placeholder 1 is the key and 2 is the value,
    // matching the column list. Because of OR REPLACE, writing a key that already exists replaces
    // its row instead of raising a constraint error.
    this.__insertionAdapterOfKeyValueRoom = new EntityInsertionAdapter<KeyValueRoom>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `keyvalue` (`key`,`value`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, KeyValueRoom value) {
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        if (value.getValue() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getValue());
        }
      }
    };
  }

  @Override
  public void insert(final KeyValueRoom keyValue) {
    // Room throws here when called from inside a suspending transaction. If the insert throws,
    // setTransactionSuccessful is skipped and endTransaction rolls the write back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfKeyValueRoom.insert(keyValue);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public String selectAsString(String key, String defaultValue) {
    // The default value is the first placeholder and the key is the second, so the bind order
    // below must match. COALESCE applies the default only to a matching row whose value is NULL.
    // When no row matches, this method returns the default.
    final String _sql = "SELECT COALESCE(`value`, ?) FROM keyvalue WHERE `key` = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (defaultValue == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, defaultValue);
    }
    _argIndex = 2;
    // A null key binds NULL, and `key` = NULL matches no row in SQL, so the else branch below
    // returns defaultValue.
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      if(_cursor.moveToFirst()) {
        // Column 0 is null only when the stored value is NULL and defaultValue is also null,
        // because COALESCE has nothing non-null to return.
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getString(0);
        }
      } else {
        _result = defaultValue;
      }
      return _result;
    } finally {
      // The cursor is closed before the statement is released back to Room's query pool, on
      // success and on exception alike.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long selectAsLong(String key, long defaultValue) {
    final String _sql = "SELECT COALESCE(`value`, ?) FROM keyvalue WHERE `key` = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // The default is bound as an integer. getLong then reads either the stored value or this
    // default from column 0.
    _statement.bindLong(_argIndex, defaultValue);
    _argIndex = 2;
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final long _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        // With no matching row the result is defaultValue. For example, with a default of 5, a
        // missing key gives 5 and a stored NULL gives 5.
        _result = defaultValue;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
