/*
 * Implements CategoryDao's queries with Room's runtime helpers. Each call binds its arguments,
 * turning a Locale into a string through LocaleTypeConverter, then runs the SQL. Each cursor row
 * is mapped back into a CategoryRoom by one shared row converter. Writes run inside their own
 * transaction, and plain reads return their result at once. The Flowable and Observable reads
 * re-run their query whenever Room reports a change to the category table. The insert adapter and
 * the delete statement are built once in the constructor and reused by every call.
 */
package com.velralia.core.data.room.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.velralia.core.data.room.entity.CategoryRoom;
import com.velralia.core.room.converter.LocaleTypeConverter;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

/**
 * Room DAO over the category table, keyed by (id, locale). Lists come in the server's order.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class CategoryDao_Impl extends CategoryDao {
  private final RoomDatabase __db;

  // Compiled once and reused; each insert binds one CategoryRoom into its five placeholders.
  private final EntityInsertionAdapter<CategoryRoom> __insertionAdapterOfCategoryRoom;

  // Hands out one compiled DELETE at a time. Every acquire() must be paired with release(), as
  // delete() does in its finally block.
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public CategoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCategoryRoom = new EntityInsertionAdapter<CategoryRoom>(__db) {
      @Override
      public String createQuery() {
        // The column list fixes the bind indexes: id is 1, locale 2, name 3, color 4 and order 5.
        return "INSERT OR IGNORE INTO `category` (`id`,`locale`,`name`,`color`,`order`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CategoryRoom value) {
        // OR IGNORE: a category already stored for this (id, locale) is kept as it is.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        // Writes use the same Locale conversion as every query's locale argument, so stored and
        // queried strings match.
        final String _tmp = LocaleTypeConverter.toLanguageTag(value.getLocale());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        // color and order are ints, widened to long for binding.
        stmt.bindLong(4, value.getColor());
        stmt.bindLong(5, value.getOrder());
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM category WHERE locale = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertCategoryAndIgnoreConflict(final CategoryRoom category) {
    // Room forbids blocking access from inside a coroutine-based transaction, and this check
    // throws there.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
      // transaction back.
      __insertionAdapterOfCategoryRoom.insert(category);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(Locale locale) {
    __db.assertNotSuspendingTransaction();
    // Takes the shared DELETE statement; it is returned only in the finally block below.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    final String _tmpLocale = LocaleTypeConverter.toLanguageTag(locale);
    if (_tmpLocale == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, _tmpLocale);
    }
    __db.beginTransaction();
    try {
      // Removes every row of the locale; the count of deleted rows is not used.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction, so the statement goes back for reuse even when the delete
      // throws.
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public List<CategoryRoom> selectCategories(Locale locale) {
    final String _sql = "SELECT * FROM category WHERE locale = ? ORDER BY `order`";
    // Takes a pooled query sized for one argument; release() in the finally block returns it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmpLocale = LocaleTypeConverter.toLanguageTag(locale);
    if (_tmpLocale == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmpLocale);
    }
    __db.assertNotSuspendingTransaction();
    // The false argument means the cursor is read directly rather than copied into memory first.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
    // The list is sized from the row count, so three matching rows give an ArrayList of capacity
    // 3. No match gives an empty list, never null.
    final List<CategoryRoom> _result = new ArrayList<CategoryRoom>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CategoryRoom _item;
        _item = __entityCursorConverter_comVelraliaCoreDataRoomEntityCategoryRoom(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Both the cursor and the pooled query are freed whether the read succeeds or throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public CategoryRoom selectCategoryWithId(String id, Locale locale) {
    final String _sql = "SELECT * FROM category WHERE id = ? AND locale = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    _argIndex = 2;
    final String _tmpLocale = LocaleTypeConverter.toLanguageTag(locale);
    if (_tmpLocale == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmpLocale);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
    final CategoryRoom _result;
      // Only the first row is read, and no row gives null.
      if(_cursor.moveToFirst()) {
        _result = __entityCursorConverter_comVelraliaCoreDataRoomEntityCategoryRoom(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public CategoryRoom selectCategoryWithName(Locale locale, String name) {
    final String _sql = "SELECT * FROM category WHERE locale = ? AND name = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    final String _tmpLocale = LocaleTypeConverter.toLanguageTag(locale);
    if (_tmpLocale == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmpLocale);
    }
    _argIndex = 2;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
    final CategoryRoom _result;
      // This query has no ORDER BY, so if several categories of a locale share a name, which one
      // is returned is not fixed.
      if(_cursor.moveToFirst()) {
        _result = __entityCursorConverter_comVelraliaCoreDataRoomEntityCategoryRoom(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Flowable<List<CategoryRoom>> selectCategoriesFlowable(Locale locale) {
    final String _sql = "SELECT * FROM category WHERE locale = ? ORDER BY `order`";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmpLocale = LocaleTypeConverter.toLanguageTag(locale);
    if (_tmpLocale == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmpLocale);
    }
    // The Callable runs once when a subscriber arrives and again after each change Room reports to
    // the category table. The false argument means it does not run inside a transaction.
    return RxRoom.createFlowable(__db, false, new String[]{"category"}, new Callable<List<CategoryRoom>>() {
      @Override
      public List<CategoryRoom> call() throws Exception {
        // The same bound query serves every re-run, so it is not released after each one.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
        final List<CategoryRoom> _result = new ArrayList<CategoryRoom>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final CategoryRoom _item;
            _item = __entityCursorConverter_comVelraliaCoreDataRoomEntityCategoryRoom(_cursor);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the query to the pool only when the Callable is garbage-collected, after the
        // stream can no longer re-run it.
        _statement.release();
      }
    });
  }

  @Override
  public Observable<List<CategoryRoom>> selectCategoriesObservable(Locale locale) {
    final String _sql = "SELECT * FROM category WHERE locale = ? ORDER BY `order`";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmpLocale = LocaleTypeConverter.toLanguageTag(locale);
    if (_tmpLocale == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmpLocale);
    }
    // Works like the Flowable read, with the same table watch, re-run and late release of the
    // query.
    return RxRoom.createObservable(__db, false, new String[]{"category"}, new Callable<List<CategoryRoom>>() {
      @Override
      public List<CategoryRoom> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
        final List<CategoryRoom> _result = new ArrayList<CategoryRoom>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final CategoryRoom _item;
            _item = __entityCursorConverter_comVelraliaCoreDataRoomEntityCategoryRoom(_cursor);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Column indexes are looked up by name for each row, so the mapping holds whatever column order
  // SELECT * yields. A missing column throws.
  private CategoryRoom __entityCursorConverter_comVelraliaCoreDataRoomEntityCategoryRoom(Cursor cursor) {
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
    final int _cursorIndexOfLocale = CursorUtil.getColumnIndexOrThrow(cursor, "locale");
    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
    final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(cursor, "color");
    final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(cursor, "order");
    // The stored string is turned back into a Locale by the inverse of the conversion used when
    // binding.
    final Locale _tmpLocale = LocaleTypeConverter.toLocale(cursor.getString(_cursorIndexOfLocale));
    // The constructor's arguments are positional: id, locale, name, color, order.
    return new CategoryRoom(cursor.getString(_cursorIndexOfId), _tmpLocale, cursor.getString(_cursorIndexOfName), cursor.getInt(_cursorIndexOfColor), cursor.getInt(_cursorIndexOfOrder));
  }
}
