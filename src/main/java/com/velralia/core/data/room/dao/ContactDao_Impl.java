/*
 * Implements the contact queries on Room. Writes go through adapters or a cached statement inside
 * a transaction, and reads run a pooled query and map cursor rows to ContactRoom or
 * ContactIdWithVersionRoom. Insert and update bind the columns in the same order, id through
 * score, and the update binds the id again for its WHERE clause. Each read closes its cursor and
 * then releases its query in a finally block, so a failure while mapping still frees both.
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
import androidx.room.EntityDeletionOrUpdateAdapter;
import com.velralia.core.data.room.entity.ContactIdWithVersionRoom;
import com.velralia.core.data.room.entity.ContactRoom;
import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO over the contact table (contacts imported from the address book).
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ContactDao_Impl extends ContactDao {
  private final RoomDatabase __db;

  // Binds a ContactRoom into the INSERT OR ABORT statement; created once here and reused for every
  // insert.
  private final EntityInsertionAdapter<ContactRoom> __insertionAdapterOfContactRoom;

  // Binds a ContactRoom into the UPDATE that finds its row by id.
  private final EntityDeletionOrUpdateAdapter<ContactRoom> __updateAdapterOfContactRoom;

  private final SharedSQLiteStatement __preparedStmtOfDeleteContactWithId;

  public ContactDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfContactRoom = new EntityInsertionAdapter<ContactRoom>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint clash throw and undo only this statement instead of
        // overwriting the stored row.
        return "INSERT OR ABORT INTO `contact` (`id`,`name`,`photo_thumbnail_uri`,`photo_uri`,`is_photo_recent`,`order`,`version`,`score`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ContactRoom value) {
        // Placeholders are 1-based and follow the column list: 1 id, 2 name, 3 thumbnail, 4 photo,
        // 5 is_photo_recent, 6 order, 7 version, 8 score. A null string field becomes SQL NULL.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getPhotoThumbnailUri() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPhotoThumbnailUri());
        }
        if (value.getPhotoUri() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPhotoUri());
        }
        // is_photo_recent is nullable: true, false or not known yet.
        final Integer _tmp = value.isPhotoRecent() == null ? null : (value.isPhotoRecent() ? 1 : 0);
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp);
        }
        // order and score are bound without a null check, as plain numbers.
        stmt.bindLong(6, value.getOrder());
        if (value.getVersion() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getVersion());
        }
        stmt.bindLong(8, value.getScore());
      }
    };
    this.__updateAdapterOfContactRoom = new EntityDeletionOrUpdateAdapter<ContactRoom>(__db) {
      @Override
      public String createQuery() {
        // Every column is rewritten. The WHERE id takes the same value as the SET id, so the row
        // is found and kept under its current id.
        return "UPDATE OR ABORT `contact` SET `id` = ?,`name` = ?,`photo_thumbnail_uri` = ?,`photo_uri` = ?,`is_photo_recent` = ?,`order` = ?,`version` = ?,`score` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ContactRoom value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getPhotoThumbnailUri() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPhotoThumbnailUri());
        }
        if (value.getPhotoUri() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPhotoUri());
        }
        // is_photo_recent is nullable: true, false or not known yet.
        final Integer _tmp = value.isPhotoRecent() == null ? null : (value.isPhotoRecent() ? 1 : 0);
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp);
        }
        stmt.bindLong(6, value.getOrder());
        if (value.getVersion() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getVersion());
        }
        stmt.bindLong(8, value.getScore());
        // Placeholder 9 feeds the WHERE clause; with a null id it matches no row, because id =
        // NULL is never true in SQL.
        if (value.getId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getId());
        }
      }
    };
    // One placeholder for the id, bound afresh on each call to deleteContactWithId.
    this.__preparedStmtOfDeleteContactWithId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM contact WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertContact(final ContactRoom contact) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Throws on a constraint clash; setTransactionSuccessful is then skipped, so endTransaction
      // rolls back.
      __insertionAdapterOfContactRoom.insert(contact);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateContact(final ContactRoom contact) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns how many rows changed, and that count is dropped here; an id that is not in
      // the table updates zero rows without error.
      __updateAdapterOfContactRoom.handle(contact);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteContactWithId(String contactId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteContactWithId.acquire();
    // Bound before the transaction begins; binding replaces whatever value the reused statement
    // held from an earlier call.
    if (contactId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, contactId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after the transaction ends, in finally, so the statement returns to the cache
      // even when the DELETE fails.
      __preparedStmtOfDeleteContactWithId.release(_stmt);
    }
  }

  @Override
  public List<ContactIdWithVersionRoom> selectContactIdWithVersionItems() {
    final String _sql = "SELECT id, version, photo_thumbnail_uri, photo_uri, is_photo_recent FROM contact";
    // The second argument is the placeholder count, 0 here; acquire may hand back a pooled query
    // object, which release returns at the end.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not copied into memory, and null means no cancellation signal; the
    // cursor stays open until the finally block.
    final Cursor cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Pre-sized to the row count, so a table with 500 contacts fills the list without it having
      // to grow.
      final List<ContactIdWithVersionRoom> _result = new ArrayList<ContactIdWithVersionRoom>(cursor.getCount());
      // Columns are read by position in SELECT order: 0 id, 1 version, 2 thumbnail, 3 photo, 4
      // is_photo_recent.
      while(cursor.moveToNext()) {
        final String _tmpPhotoThumbnailUri;
        if (cursor.isNull(2)) {
          _tmpPhotoThumbnailUri = null;
        } else {
          _tmpPhotoThumbnailUri = cursor.getString(2);
        }
        final String _tmpPhotoUri;
        if (cursor.isNull(3)) {
          _tmpPhotoUri = null;
        } else {
          _tmpPhotoUri = cursor.getString(3);
        }
        // Three-way mapping: NULL stays null, 0 becomes false, and any other number, such as 1,
        // becomes true.
        final Boolean _tmpIsPhotoRecent = cursor.isNull(4) ? null : cursor.getInt(4) != 0;
        _result.add(new ContactIdWithVersionRoom(cursor.getString(0), cursor.getString(1), _tmpPhotoThumbnailUri, _tmpPhotoUri, _tmpIsPhotoRecent));
      }
      return _result;
    } finally {
      cursor.close();
      // The cursor is closed first and then the query goes back to the pool, on success and on
      // exception alike.
      _statement.release();
    }
  }

  @Override
  public boolean hasContactWithId(String contactId) {
    final String _sql = "SELECT EXISTS(SELECT 1 FROM contact WHERE id = ? LIMIT 1)";
    // One placeholder, filled at index 1 with the id or with NULL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (contactId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, contactId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
    final boolean _result;
      // EXISTS always gives one row holding 1 or 0, so the else branch is only a fallback; for a
      // stored id the row holds 1 and the result is true.
      if(_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        _result = _tmp != 0;
      } else {
        _result = false;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public ContactRoom selectContactWithId(String contactId) {
    // SELECT * leaves column order to the table, so the converter below finds each column by name.
    final String _sql = "SELECT * FROM contact WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (contactId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, contactId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
    final ContactRoom _result;
      // Only the first row is mapped; when no contact has the id, the method returns null.
      if(_cursor.moveToFirst()) {
        _result = __entityCursorConverter_comVelraliaCoreDataRoomEntityContactRoom(_cursor);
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
  public int selectCountAllContacts() {
    final String _sql = "SELECT count() FROM contact";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
    final int _result;
      // count() without GROUP BY always returns exactly one row, which holds 0 for an empty table.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int selectCountTopContacts(long minScore, long limit) {
    // The inner query keeps the highest-scoring ids that reach minScore, capped at limit, and the
    // outer query counts them. With scores 10, 8, 5 and 3, minScore 5 and limit 2, it keeps 10 and
    // 8 and returns 2, while limit 5 returns 3. SQLite treats a negative LIMIT as no limit.
    final String _sql = "SELECT count() FROM (SELECT id FROM contact WHERE score >= ? ORDER BY score DESC LIMIT ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, minScore);
    _argIndex = 2;
    _statement.bindLong(_argIndex, limit);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
    final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int selectCountAllContactsWithPhotos() {
    // A contact with both a thumbnail and a full photo still counts once, since the OR is tested
    // per row.
    final String _sql = "SELECT count() FROM contact WHERE photo_thumbnail_uri IS NOT NULL OR photo_uri IS NOT NULL";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
    final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // getColumnIndexOrThrow throws if a named column is absent from the cursor, so a table that
  // lacks one of these eight columns fails here instead of yielding a half-filled contact.
  private ContactRoom __entityCursorConverter_comVelraliaCoreDataRoomEntityContactRoom(Cursor cursor) {
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
    final int _cursorIndexOfPhotoThumbnailUri = CursorUtil.getColumnIndexOrThrow(cursor, "photo_thumbnail_uri");
    final int _cursorIndexOfPhotoUri = CursorUtil.getColumnIndexOrThrow(cursor, "photo_uri");
    final int _cursorIndexOfIsPhotoRecent = CursorUtil.getColumnIndexOrThrow(cursor, "is_photo_recent");
    final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(cursor, "order");
    final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(cursor, "version");
    final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(cursor, "score");
    final String _tmpName;
    if (cursor.isNull(_cursorIndexOfName)) {
      _tmpName = null;
    } else {
      _tmpName = cursor.getString(_cursorIndexOfName);
    }
    final String _tmpPhotoThumbnailUri;
    if (cursor.isNull(_cursorIndexOfPhotoThumbnailUri)) {
      _tmpPhotoThumbnailUri = null;
    } else {
      _tmpPhotoThumbnailUri = cursor.getString(_cursorIndexOfPhotoThumbnailUri);
    }
    final String _tmpPhotoUri;
    if (cursor.isNull(_cursorIndexOfPhotoUri)) {
      _tmpPhotoUri = null;
    } else {
      _tmpPhotoUri = cursor.getString(_cursorIndexOfPhotoUri);
    }
    // Same NULL, 0 and non-zero mapping as the list query; id, order, version and score are read
    // without a null check.
    final Boolean _tmpIsPhotoRecent = cursor.isNull(_cursorIndexOfIsPhotoRecent) ? null : cursor.getInt(_cursorIndexOfIsPhotoRecent) != 0;
    return new ContactRoom(cursor.getString(_cursorIndexOfId), _tmpName, _tmpPhotoThumbnailUri, _tmpPhotoUri, _tmpIsPhotoRecent, cursor.getInt(_cursorIndexOfOrder), cursor.getString(_cursorIndexOfVersion), cursor.getInt(_cursorIndexOfScore));
  }
}
