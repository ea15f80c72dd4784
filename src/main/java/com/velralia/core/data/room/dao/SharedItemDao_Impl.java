/*
 * Keeps a usage count per package name in the shared_item table. Rows are written with INSERT OR
 * REPLACE in two ways: from a whole SharedItemRoom through the insertion adapter, or from a name
 * and a count through a cached statement. Either way, a clash on a unique key replaces the old
 * row. The one-argument updateSharedItem runs the interface's default logic inside a transaction.
 * Reads return every row, every row sorted by count, or a single count that falls back to 0.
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

import com.velralia.core.data.room.entity.SharedItemRoom;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SharedItemDao_Impl implements SharedItemDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SharedItemRoom> __insertionAdapterOfSharedItemRoom;

  private final SharedSQLiteStatement __preparedStmtOfUpdateSharedItem;

  public SharedItemDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSharedItemRoom = new EntityInsertionAdapter<SharedItemRoom>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `shared_item` (`package_name`,`usage_count`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SharedItemRoom value) {
        if (value.getPackageName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPackageName());
        }
        // usage_count is a primitive int, so it is always bound as a number and never as NULL.
        stmt.bindLong(2, value.getUsageCount());
      }
    };
    this.__preparedStmtOfUpdateSharedItem = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The column order here is count then name, the reverse of the adapter's order. The binds
        // in updateSharedItem(String, int) follow this order, so placeholder 1 is the count.
        final String _query = "INSERT OR REPLACE INTO shared_item (usage_count, package_name) VALUES (?, ?)";
        return _query;
      }
    };
  }

  @Override
  public void insert(final SharedItemRoom sharedItem) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSharedItemRoom.insert(sharedItem);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateSharedItem(final String packageName) {
    // Any DAO calls made by the default implementation join this transaction and commit together.
    // If it throws, success is never set and endTransaction rolls all of them back.
    __db.beginTransaction();
    try {
      SharedItemDao.DefaultImpls.updateSharedItem(this, packageName);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateSharedItem(final String packageName, final int usageCount) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSharedItem.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, usageCount);
    _argIndex = 2;
    if (packageName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, packageName);
    }
    __db.beginTransaction();
    try {
      // The row id returned by executeInsert is not used. Release in the finally block returns the
      // cached statement even when the insert fails.
      _stmt.executeInsert();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateSharedItem.release(_stmt);
    }
  }

  @Override
  public List<SharedItemRoom> selectAll() {
    final String _sql = "SELECT * FROM shared_item";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
      final int _cursorIndexOfUsageCount = CursorUtil.getColumnIndexOrThrow(_cursor, "usage_count");
      // The list is presized from getCount. An empty table yields an empty list, not null.
      final List<SharedItemRoom> _result = new ArrayList<SharedItemRoom>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SharedItemRoom _item;
        final String _tmpPackageName;
        _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
        final int _tmpUsageCount;
        _tmpUsageCount = _cursor.getInt(_cursorIndexOfUsageCount);
        _item = new SharedItemRoom(_tmpPackageName,_tmpUsageCount);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<SharedItemRoom> getUsedSharedItems() {
    // Rows come highest count first, for example 7, 3, 0. Ties come in whatever order SQLite
    // returns them.
    final String _sql = "SELECT * FROM shared_item ORDER BY usage_count DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
      final int _cursorIndexOfUsageCount = CursorUtil.getColumnIndexOrThrow(_cursor, "usage_count");
      final List<SharedItemRoom> _result = new ArrayList<SharedItemRoom>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SharedItemRoom _item;
        final String _tmpPackageName;
        _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
        final int _tmpUsageCount;
        _tmpUsageCount = _cursor.getInt(_cursorIndexOfUsageCount);
        _item = new SharedItemRoom(_tmpPackageName,_tmpUsageCount);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getSharedItemUsageCount(final String packageName) {
    final String _sql = "SELECT usage_count FROM shared_item WHERE package_name = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null name binds NULL, which matches no row, so the result is 0.
    if (packageName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, packageName);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // Column 0 is usage_count, the only selected column. An absent package reads as 0, the same
      // value as a stored count of 0.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      // The statement goes back to Room's query pool after the cursor is closed, on every path.
      _statement.release();
    }
  }
}
