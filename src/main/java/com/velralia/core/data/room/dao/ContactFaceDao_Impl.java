/*
 * Implements contact_face access on Room. replace binds a ContactFaceRoom into an INSERT OR
 * REPLACE, and deleteAllFaces runs a cached DELETE with no condition. The lookup maps the first
 * matching row through a converter. Each write runs in its own transaction, and each read closes
 * its cursor and releases its query in finally.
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
import com.velralia.core.data.room.entity.ContactFaceRoom;

/**
 * Room DAO over contact_face: at most one face link per contact.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ContactFaceDao_Impl extends ContactFaceDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ContactFaceRoom> __insertionAdapterOfContactFaceRoom;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllFaces;

  public ContactFaceDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfContactFaceRoom = new EntityInsertionAdapter<ContactFaceRoom>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE turns a key clash into an overwrite: SQLite deletes the clashing row and
        // inserts this one, so calling replace twice for a stored key leaves only the second
        // values.
        return "INSERT OR REPLACE INTO `contact_face` (`contact_id`,`face_id`,`face_status`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ContactFaceRoom value) {
        // Placeholders follow the column list: 1 contact_id, 2 face_id, 3 face_status; a null
        // string becomes SQL NULL.
        if (value.getContactId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getContactId());
        }
        if (value.getFaceId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFaceId());
        }
        // face_status is stored as a number; the joins in ContactWithFaceDao pick up only rows
        // where it equals 1.
        stmt.bindLong(3, value.getFaceStatus());
      }
    };
    this.__preparedStmtOfDeleteAllFaces = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM contact_face";
        return _query;
      }
    };
  }

  @Override
  public void replace(final ContactFaceRoom contactFace) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A failure here skips setTransactionSuccessful, so endTransaction rolls the insert back.
      __insertionAdapterOfContactFaceRoom.insert(contactFace);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllFaces() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllFaces.acquire();
    __db.beginTransaction();
    try {
      // Deletes every row with no filter; the row count is dropped, and an empty table is not an
      // error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Returning the statement in finally keeps the cached copy usable after a failed DELETE.
      __preparedStmtOfDeleteAllFaces.release(_stmt);
    }
  }

  @Override
  public ContactFaceRoom selectContactFaceWithContactId(String contactId) {
    final String _sql = "SELECT * FROM contact_face WHERE contact_id = ?";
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
    final ContactFaceRoom _result;
      // Only the first matching row is read; with none, the result is null.
      if(_cursor.moveToFirst()) {
        _result = __entityCursorConverter_comVelraliaCoreDataRoomEntityContactFaceRoom(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  private ContactFaceRoom __entityCursorConverter_comVelraliaCoreDataRoomEntityContactFaceRoom(Cursor cursor) {
    // Columns are found by name because SELECT * leaves their order to the table; a missing column
    // throws.
    final int _cursorIndexOfContactId = CursorUtil.getColumnIndexOrThrow(cursor, "contact_id");
    final int _cursorIndexOfFaceId = CursorUtil.getColumnIndexOrThrow(cursor, "face_id");
    final int _cursorIndexOfFaceStatus = CursorUtil.getColumnIndexOrThrow(cursor, "face_status");
    final String _tmpFaceId;
    if (cursor.isNull(_cursorIndexOfFaceId)) {
      _tmpFaceId = null;
    } else {
      _tmpFaceId = cursor.getString(_cursorIndexOfFaceId);
    }
    // contact_id and face_status are read without a null check, while face_id may be null.
    return new ContactFaceRoom(cursor.getString(_cursorIndexOfContactId), _tmpFaceId, cursor.getInt(_cursorIndexOfFaceStatus));
  }
}
