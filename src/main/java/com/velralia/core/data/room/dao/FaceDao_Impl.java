/*
 * Keeps the face table, where flags mark the user's own face, the friend face and local faces, and
 * order plus rowid fix the display sequence. Writes bind their arguments to a shared statement,
 * run it and release it. Plain reads bind a pooled query, map each row through the private cursor
 * converter and release the query at once. Stream reads keep their query for the life of the
 * stream and map rows the same way on every run. The flag statements touch only the rows they
 * name, so keeping a single myself face and a single friend face depends on pairing the disable
 * and enable calls.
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

import com.velralia.core.data.FaceStyle;
import com.velralia.core.data.room.converter.FaceStyleTypeConverter;
import com.velralia.core.data.room.entity.FaceRoom;

import io.reactivex.Flowable;
import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

/**
 * Room DAO over the face table. Active state 1 is is_face_myself, 2 is is_face_friend. Each write
 * runs in its own transaction; the observable queries re-run whenever face changes.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class FaceDao_Impl extends FaceDao {
  // Every statement and cursor goes through this database, and it owns the transactions begun
  // below.
  private final RoomDatabase __db;

  // Binds all ten columns of a FaceRoom into the INSERT OR REPLACE statement set up in the
  // constructor.
  private final EntityInsertionAdapter<FaceRoom> __insertionAdapterOfFaceRoom;

  // Each SharedSQLiteStatement field holds one fixed UPDATE or DELETE. Acquire hands out its
  // compiled statement while that statement is free and a new one otherwise, so every acquire
  // below is paired with a release.
  private final SharedSQLiteStatement __preparedStmtOfUpdateFaceIsEditable;

  private final SharedSQLiteStatement __preparedStmtOfEnableFaceMyself;

  private final SharedSQLiteStatement __preparedStmtOfDisableFaceMyself;

  private final SharedSQLiteStatement __preparedStmtOfEnableFaceFriend;

  private final SharedSQLiteStatement __preparedStmtOfDisableFaceFriend;

  // Backs the disableFaceFriend overload that spares one id; the field above backs the overload
  // with no arguments.
  private final SharedSQLiteStatement __preparedStmtOfDisableFaceFriend_1;

  private final SharedSQLiteStatement __preparedStmtOfDeleteFaceWithId;

  // The order column is written with backticks in its SQL because ORDER is a keyword.
  private final SharedSQLiteStatement __preparedStmtOfUpdateOrder;

  private final SharedSQLiteStatement __preparedStmtOfResetOrder;

  private final SharedSQLiteStatement __preparedStmtOfUpdateFace;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfAddFaceToFriends;

  // Only the query text is set up here; statements are compiled when first acquired.
  public FaceDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFaceRoom = new EntityInsertionAdapter<FaceRoom>(__db) {
      @Override
      public String createQuery() {
        // REPLACE: a face with the same id is overwritten, e.g. when the server sends it again.
        return "INSERT OR REPLACE INTO `face` (`id`,`icon_url`,`version`,`name`,`order`,`style`,`is_face_myself`,`is_face_friend`,`is_editable`,`is_local`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      // Placeholders are numbered from 1 in the column order of createQuery, so the two lists must
      // change together.
      @Override
      public void bind(SupportSQLiteStatement stmt, FaceRoom value) {
        // Each nullable string is bound as NULL when absent, because bindString rejects null.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getIconUrl() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getIconUrl());
        }
        if (value.getVersion() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getVersion());
        }
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        // The int order is widened to long for bindLong.
        stmt.bindLong(5, value.getOrder());
        // The style is stored under its constant name, e.g. "KENGA".
        final String _tmp = FaceStyleTypeConverter.toLanguageTag(value.getStyle());
        // A null from the converter is stored as NULL.
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp);
        }
        // Booleans are stored as 1 or 0, which is what the = 1 and = 0 tests in the queries
        // compare against.
        final int _tmp_1 = value.isFaceMyself() ? 1 : 0;
        stmt.bindLong(7, _tmp_1);
        final int _tmp_2 = value.isFaceFriend() ? 1 : 0;
        stmt.bindLong(8, _tmp_2);
        final int _tmp_3 = value.isEditable() ? 1 : 0;
        stmt.bindLong(9, _tmp_3);
        final int _tmp_4 = value.isLocal() ? 1 : 0;
        stmt.bindLong(10, _tmp_4);
      }
    };
    this.__preparedStmtOfUpdateFaceIsEditable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE face SET is_editable = ? WHERE face.id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfEnableFaceMyself = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Also clears is_face_friend and is_editable on the same row, so that face is not left as
        // both; other rows keep their is_face_myself.
        final String _query = "UPDATE face SET is_face_myself = 1, is_face_friend = 0, is_editable = 0 WHERE face.id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDisableFaceMyself = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Clears the flag on every flagged row, however many there are.
        final String _query = "UPDATE face SET is_face_myself = 0 WHERE is_face_myself = 1";
        return _query;
      }
    };
    this.__preparedStmtOfEnableFaceFriend = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Mirrors the myself update: the row becomes the friend and loses the myself flag, but
        // is_editable is left as it is.
        final String _query = "UPDATE face SET is_face_myself = 0, is_face_friend = 1 WHERE face.id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDisableFaceFriend = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE face SET is_face_friend = 0 WHERE is_face_friend = 1";
        return _query;
      }
    };
    this.__preparedStmtOfDisableFaceFriend_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // With a null id, id <> NULL is never true, so no row is cleared.
        final String _query = "UPDATE face SET is_face_friend = 0 WHERE is_face_friend = 1 AND id <> ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteFaceWithId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM face WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateOrder = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE face SET `order` = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfResetOrder = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Local faces keep their order. Remote faces all get 999999 and then, under ORDER BY
        // `order`, rowid, they sort after faces with a smaller order and among themselves by
        // insertion rowid.
        final String _query = "UPDATE face SET `order` = 999999 WHERE is_local = 0";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateFace = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only the icon and version change; name, order, style and flags keep their values.
        final String _query = "UPDATE face SET icon_url = ?, version = ? WHERE face.id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no WHERE, so it empties the table, local faces included.
        final String _query = "DELETE FROM face";
        return _query;
      }
    };
    this.__preparedStmtOfAddFaceToFriends = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Sets the friend flag and overwrites is_local, but leaves is_face_myself and other friend
        // rows as they are.
        final String _query = "UPDATE face SET is_face_friend = 1, is_local = ? WHERE face.id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertFace(final FaceRoom face) {
    // Throws if the calling thread is inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A face whose id already exists replaces the old row with the values of this object, flags
      // and order included.
      __insertionAdapterOfFaceRoom.insert(face);
      // Without this mark endTransaction rolls back, and an exception in insert skips it.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // @Transaction: the delete and the repair of the active states commit together.
  @Override
  public void deleteFaceWithIdAndProcessActiveStates(final String faceId, final String newActiveFaceId) {
    // Transactions begun by writes inside the super call nest in this one, so nothing commits
    // until the outer endTransaction runs after setTransactionSuccessful.
    __db.beginTransaction();
    try {
      // Runs the body of the abstract class; if it throws, the mark below is skipped and
      // everything rolls back.
      FaceDao_Impl.super.deleteFaceWithIdAndProcessActiveStates(faceId, newActiveFaceId);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateFaceIsEditable(String faceId, boolean isEditable) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFaceIsEditable.acquire();
    // isEditable goes in as 1 or 0 at placeholder 1, and the id at placeholder 2.
    final int _tmpIsEditable = isEditable ? 1 : 0;
    _stmt.bindLong(1, _tmpIsEditable);
    // A null id binds NULL, and id = NULL matches no row, so nothing is updated.
    if (faceId == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, faceId);
    }
    __db.beginTransaction();
    try {
      // The count of changed rows is discarded, so an unknown id is not reported.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released in finally after the transaction ends, so the statement goes back to its holder
      // even when execution throws.
      __preparedStmtOfUpdateFaceIsEditable.release(_stmt);
    }
  }

  @Override
  public void enableFaceMyself(String faceId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfEnableFaceMyself.acquire();
    // The same null rule applies: a NULL id matches no row.
    if (faceId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, faceId);
    }
    __db.beginTransaction();
    try {
      // Only the named row changes; a previous myself face stays flagged unless disableFaceMyself
      // runs too.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfEnableFaceMyself.release(_stmt);
    }
  }

  @Override
  public void disableFaceMyself() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDisableFaceMyself.acquire();
    __db.beginTransaction();
    try {
      // Takes no arguments and clears the myself flag on all rows.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDisableFaceMyself.release(_stmt);
    }
  }

  @Override
  public void enableFaceFriend(String faceId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfEnableFaceFriend.acquire();
    if (faceId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, faceId);
    }
    __db.beginTransaction();
    try {
      // Sets the friend flag on the named row; an earlier friend face stays flagged unless one of
      // the disableFaceFriend calls runs.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfEnableFaceFriend.release(_stmt);
    }
  }

  @Override
  public void disableFaceFriend() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDisableFaceFriend.acquire();
    __db.beginTransaction();
    try {
      // Clears the friend flag on every row that has it.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDisableFaceFriend.release(_stmt);
    }
  }

  @Override
  public void disableFaceFriend(String faceId) {
    __db.assertNotSuspendingTransaction();
    // Clears every friend flag except the one on faceId. With friends A and B,
    // disableFaceFriend("B") leaves only B flagged.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDisableFaceFriend_1.acquire();
    if (faceId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, faceId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDisableFaceFriend_1.release(_stmt);
    }
  }

  @Override
  public void deleteFaceWithId(String faceId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteFaceWithId.acquire();
    if (faceId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, faceId);
    }
    __db.beginTransaction();
    try {
      // Deletes the row whatever its flags, so afterwards hasFaceMyself or hasFaceFriend can turn
      // false.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteFaceWithId.release(_stmt);
    }
  }

  @Override
  public void updateOrder(String faceId, int order) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateOrder.acquire();
    // The order is bound first because its placeholder comes before the id in the statement.
    _stmt.bindLong(1, order);
    if (faceId == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, faceId);
    }
    __db.beginTransaction();
    try {
      // Any int is stored; faces that share an order fall back to rowid in the ordered reads.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateOrder.release(_stmt);
    }
  }

  @Override
  public void resetOrder() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfResetOrder.acquire();
    __db.beginTransaction();
    try {
      // Touches remote rows only; rows with is_local = 1 keep their order.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfResetOrder.release(_stmt);
    }
  }

  @Override
  public void updateFace(String faceId, String iconUrl, String version) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFace.acquire();
    // A null iconUrl or version writes NULL instead of keeping the old value.
    if (iconUrl == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, iconUrl);
    }
    if (version == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, version);
    }
    if (faceId == null) {
      _stmt.bindNull(3);
    } else {
      _stmt.bindString(3, faceId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateFace.release(_stmt);
    }
  }

  @Override
  public void delete() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    __db.beginTransaction();
    try {
      // Removes all rows in one statement inside its transaction.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public void addFaceToFriends(String faceId, boolean isLocal) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfAddFaceToFriends.acquire();
    // isLocal is stored as 1 or 0 at placeholder 1.
    final int _tmpIsLocal = isLocal ? 1 : 0;
    _stmt.bindLong(1, _tmpIsLocal);
    if (faceId == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, faceId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfAddFaceToFriends.release(_stmt);
    }
  }

  @Override
  public boolean hasFaceWithId(String faceId) {
    // EXISTS always yields a single row holding 0 or 1, and the inner LIMIT 1 stops at the first
    // match.
    final String _sql = "SELECT EXISTS(SELECT 1 FROM face WHERE id = ? LIMIT 1)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (faceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, faceId);
    }
    __db.assertNotSuspendingTransaction();
    // false: the cursor is read directly rather than copied first.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
    final boolean _result;
      if(_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        // Any value other than 0 counts as true.
        _result = _tmp != 0;
      } else {
        // An empty cursor, which EXISTS does not produce, would read as false.
        _result = false;
      }
      return _result;
    } finally {
      _cursor.close();
      // The cursor and the pooled query are both released in finally, even if reading throws.
      _statement.release();
    }
  }

  @Override
  public boolean isFaceExists(String faceId) {
    // Local faces do not count here, so a local face with this id gives false.
    final String _sql = "SELECT EXISTS(SELECT 1 FROM face WHERE id = ? AND is_local = 0 LIMIT 1)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (faceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, faceId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
    final boolean _result;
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
  public FaceRoom selectFirstInactiveFaceToMakeMyself() {
    // Picks a face with neither flag that is not local; the lowest order wins and rowid breaks
    // ties. Two faces with order 3 at rowids 7 and 2 give the one at rowid 2. Returns null when
    // every remote face is flagged.
    final String _sql = "SELECT * FROM face WHERE is_face_myself = 0 AND is_face_friend = 0 AND is_local = 0 ORDER BY `order`, rowid LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
    final FaceRoom _result;
      if(_cursor.moveToFirst()) {
        _result = __entityCursorConverter_comVelraliaCoreDataRoomEntityFaceRoom(_cursor);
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
  public FaceRoom selectFirstInactiveFaceToMakeFriend() {
    // Rules: neither flag, not local, lowest order and then lowest rowid; null when no face
    // qualifies.
    final String _sql = "SELECT * FROM face WHERE is_face_myself = 0 AND is_face_friend = 0 AND is_local = 0 ORDER BY `order`, rowid LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
    final FaceRoom _result;
      if(_cursor.moveToFirst()) {
        _result = __entityCursorConverter_comVelraliaCoreDataRoomEntityFaceRoom(_cursor);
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
  public FaceRoom selectFirstFaceFriend() {
    // Drops the is_face_friend test, so the current friend face can be the result if it comes
    // first.
    final String _sql = "SELECT * FROM face WHERE is_face_myself = 0 AND is_local = 0 ORDER BY `order`, rowid LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
    final FaceRoom _result;
      if(_cursor.moveToFirst()) {
        _result = __entityCursorConverter_comVelraliaCoreDataRoomEntityFaceRoom(_cursor);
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
  public FaceRoom selectFaceMyself() {
    // There is no ORDER BY, so if several rows are flagged, SQLite decides which one is returned.
    final String _sql = "SELECT * FROM face WHERE is_face_myself = 1 LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
    final FaceRoom _result;
      if(_cursor.moveToFirst()) {
        _result = __entityCursorConverter_comVelraliaCoreDataRoomEntityFaceRoom(_cursor);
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
  public FaceRoom selectFaceFriend() {
    // Null when no row has the friend flag.
    final String _sql = "SELECT * FROM face WHERE is_face_friend = 1 LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
    final FaceRoom _result;
      if(_cursor.moveToFirst()) {
        _result = __entityCursorConverter_comVelraliaCoreDataRoomEntityFaceRoom(_cursor);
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
  public boolean hasFaceMyself() {
    // Checks only whether a row exists, so no row is mapped into a FaceRoom.
    final String _sql = "SELECT EXISTS(SELECT 1 FROM face WHERE is_face_myself = 1 LIMIT 1)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
    final boolean _result;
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
  public boolean hasFaceFriend() {
    final String _sql = "SELECT EXISTS(SELECT 1 FROM face WHERE is_face_friend = 1 LIMIT 1)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
    final boolean _result;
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
  public FaceRoom selectFaceWithId(String faceId) {
    // Returns the first matching row, or null.
    final String _sql = "SELECT * FROM face WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (faceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, faceId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
    final FaceRoom _result;
      if(_cursor.moveToFirst()) {
        _result = __entityCursorConverter_comVelraliaCoreDataRoomEntityFaceRoom(_cursor);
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
  public List<String> selectFaceIds(boolean isLocal) {
    // isLocal picks local (1) or remote (0) faces, with no other filter.
    final String _sql = "SELECT id FROM face WHERE is_local = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmpIsLocal = isLocal ? 1 : 0;
    _statement.bindLong(_argIndex, _tmpIsLocal);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
    // Sized by the row count, so the list does not grow while it fills.
    final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        // A NULL id is kept as a null entry instead of being skipped.
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getString(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int selectFacesCount(boolean isLocal) {
    // The true and false counts add up to the table size: with 5 rows of which 2 are local, true
    // gives 2 and false gives 3.
    final String _sql = "SELECT count() FROM face WHERE is_local = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmpIsLocal = isLocal ? 1 : 0;
    _statement.bindLong(_argIndex, _tmpIsLocal);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
    final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        // count() always returns one row, so this 0 is reached only on an empty cursor.
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Flowable<FaceRoom> selectFaceMyselfFlowable() {
    // The query is acquired once and reused on every run the stream makes.
    final String _sql = "SELECT * FROM face WHERE is_face_myself = 1 LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table array names face, so each write to face makes the query run again; false means the
    // query does not run inside a transaction.
    return RxRoom.createFlowable(__db, false, new String[]{"face"}, new Callable<FaceRoom>() {
      @Override
      public FaceRoom call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
        final FaceRoom _result;
          if(_cursor.moveToFirst()) {
            _result = __entityCursorConverter_comVelraliaCoreDataRoomEntityFaceRoom(_cursor);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Released only when the callable is collected, because the stream can run the query again
        // at any time until then.
        _statement.release();
      }
    });
  }

  @Override
  public Maybe<FaceRoom> selectFaceMyselfMaybe() {
    final String _sql = "SELECT * FROM face WHERE is_face_myself = 1 LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Not tied to the table: the callable runs once per subscription, and a null result completes
    // the Maybe with no value, as RxJava does for fromCallable.
    return Maybe.fromCallable(new Callable<FaceRoom>() {
      @Override
      public FaceRoom call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
        final FaceRoom _result;
          if(_cursor.moveToFirst()) {
            _result = __entityCursorConverter_comVelraliaCoreDataRoomEntityFaceRoom(_cursor);
          } else {
            _result = null;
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

  @Override
  public Flowable<FaceRoom> selectFaceFriendFlowable() {
    final String _sql = "SELECT * FROM face WHERE is_face_friend = 1 LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Friend-face counterpart of selectFaceMyselfFlowable, also queried again on each write to
    // face.
    return RxRoom.createFlowable(__db, false, new String[]{"face"}, new Callable<FaceRoom>() {
      @Override
      public FaceRoom call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
        final FaceRoom _result;
          if(_cursor.moveToFirst()) {
            _result = __entityCursorConverter_comVelraliaCoreDataRoomEntityFaceRoom(_cursor);
          } else {
            _result = null;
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

  @Override
  public Maybe<FaceRoom> selectFaceFriendMaybe() {
    final String _sql = "SELECT * FROM face WHERE is_face_friend = 1 LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Completes with no value when no friend face exists.
    return Maybe.fromCallable(new Callable<FaceRoom>() {
      @Override
      public FaceRoom call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
        final FaceRoom _result;
          if(_cursor.moveToFirst()) {
            _result = __entityCursorConverter_comVelraliaCoreDataRoomEntityFaceRoom(_cursor);
          } else {
            _result = null;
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

  @Override
  public Flowable<List<FaceRoom>> selectFacesMyselfFlowable() {
    // Emits every flagged row, so unlike selectFaceMyself it shows all of them if several are
    // flagged; emits an empty list, not null, when none is.
    final String _sql = "SELECT * FROM face WHERE is_face_myself = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(__db, false, new String[]{"face"}, new Callable<List<FaceRoom>>() {
      @Override
      public List<FaceRoom> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
        final List<FaceRoom> _result = new ArrayList<FaceRoom>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final FaceRoom _item;
            _item = __entityCursorConverter_comVelraliaCoreDataRoomEntityFaceRoom(_cursor);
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

  @Override
  public Flowable<List<FaceRoom>> selectFacesFriendFlowable() {
    final String _sql = "SELECT * FROM face WHERE is_face_friend = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(__db, false, new String[]{"face"}, new Callable<List<FaceRoom>>() {
      @Override
      public List<FaceRoom> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
        final List<FaceRoom> _result = new ArrayList<FaceRoom>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final FaceRoom _item;
            _item = __entityCursorConverter_comVelraliaCoreDataRoomEntityFaceRoom(_cursor);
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

  @Override
  public Flowable<List<FaceRoom>> selectActiveFacesFlowable() {
    // A face with both flags appears once, since the OR tests each row a single time.
    final String _sql = "SELECT * FROM face WHERE (is_face_myself = 1 OR is_face_friend = 1)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(__db, false, new String[]{"face"}, new Callable<List<FaceRoom>>() {
      @Override
      public List<FaceRoom> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
        final List<FaceRoom> _result = new ArrayList<FaceRoom>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final FaceRoom _item;
            _item = __entityCursorConverter_comVelraliaCoreDataRoomEntityFaceRoom(_cursor);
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

  @Override
  public Flow<List<FaceRoom>> selectFriendFacesFlow() {
    // Returns the myself face as well as the friend, the same rows as selectActiveFacesFlowable,
    // and queries again on each change to face while the Flow is collected.
    final String _sql = "SELECT * FROM face WHERE (is_face_myself = 1 OR is_face_friend = 1)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(__db, false, new String[]{"face"}, new Callable<List<FaceRoom>>() {
      @Override
      public List<FaceRoom> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
        final List<FaceRoom> _result = new ArrayList<FaceRoom>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final FaceRoom _item;
            _item = __entityCursorConverter_comVelraliaCoreDataRoomEntityFaceRoom(_cursor);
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

  @Override
  public Flowable<Boolean> hasFaceFriendFlowable() {
    // Emits the current answer and emits again after each write to face; false when no friend is
    // flagged.
    final String _sql = "SELECT EXISTS(SELECT 1 FROM face WHERE is_face_friend = 1 LIMIT 1)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(__db, false, new String[]{"face"}, new Callable<Boolean>() {
      @Override
      public Boolean call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
        final Boolean _result;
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
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flowable<FaceRoom> selectFirstNotMyselfFaceFlowable() {
    // Ordered by rowid alone and without the is_local test, so a local face inserted first wins
    // over a remote one with a lower order.
    final String _sql = "SELECT * FROM face WHERE is_face_myself = 0 ORDER BY rowid LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(__db, false, new String[]{"face"}, new Callable<FaceRoom>() {
      @Override
      public FaceRoom call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
        final FaceRoom _result;
          if(_cursor.moveToFirst()) {
            _result = __entityCursorConverter_comVelraliaCoreDataRoomEntityFaceRoom(_cursor);
          } else {
            _result = null;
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

  @Override
  public Flowable<Integer> selectFacesCountFlowable(boolean isLocal) {
    // The isLocal value is bound once, at call time, and reused on every run.
    final String _sql = "SELECT count() FROM face WHERE is_local = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmpIsLocal = isLocal ? 1 : 0;
    _statement.bindLong(_argIndex, _tmpIsLocal);
    return RxRoom.createFlowable(__db, false, new String[]{"face"}, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
        final Integer _result;
          if(_cursor.moveToFirst()) {
            _result = _cursor.getInt(0);
          } else {
            _result = 0;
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

  @Override
  public Flowable<List<FaceRoom>> selectFacesFlowable(boolean isLocal) {
    // Uses the same order as the first-inactive lookups: order ascending, then rowid for ties.
    final String _sql = "SELECT * FROM face WHERE is_local = ? ORDER BY `order`, rowid";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmpIsLocal = isLocal ? 1 : 0;
    _statement.bindLong(_argIndex, _tmpIsLocal);
    return RxRoom.createFlowable(__db, false, new String[]{"face"}, new Callable<List<FaceRoom>>() {
      @Override
      public List<FaceRoom> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
        final List<FaceRoom> _result = new ArrayList<FaceRoom>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final FaceRoom _item;
            _item = __entityCursorConverter_comVelraliaCoreDataRoomEntityFaceRoom(_cursor);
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

  // Looks up each column index by name for every row it maps, so it works for any SELECT * over
  // face but throws if a column is missing.
  private FaceRoom __entityCursorConverter_comVelraliaCoreDataRoomEntityFaceRoom(Cursor cursor) {
    final FaceRoom _entity;
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
    final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(cursor, "icon_url");
    final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(cursor, "version");
    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
    // Looked up as plain "order", since backticks are needed only inside SQL.
    final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(cursor, "order");
    final int _cursorIndexOfStyle = CursorUtil.getColumnIndexOrThrow(cursor, "style");
    final int _cursorIndexOfIsFaceMyself = CursorUtil.getColumnIndexOrThrow(cursor, "is_face_myself");
    final int _cursorIndexOfIsFaceFriend = CursorUtil.getColumnIndexOrThrow(cursor, "is_face_friend");
    final int _cursorIndexOfIsEditable = CursorUtil.getColumnIndexOrThrow(cursor, "is_editable");
    final int _cursorIndexOfIsLocal = CursorUtil.getColumnIndexOrThrow(cursor, "is_local");
    final String _tmpName;
    // name is the only column checked for NULL before it is read.
    if (cursor.isNull(_cursorIndexOfName)) {
      _tmpName = null;
    } else {
      _tmpName = cursor.getString(_cursorIndexOfName);
    }
    // The style goes through FaceStyleTypeConverter, the same converter class used when binding
    // column 6.
    final FaceStyle _tmpStyle = FaceStyleTypeConverter.toLocale(cursor.getString(_cursorIndexOfStyle));
    // The FaceRoom constructor takes style last, after the four flags, unlike the column order of
    // the insert; each flag is read as an int, and any value other than 0 is true.
    _entity = new FaceRoom(cursor.getString(_cursorIndexOfId), cursor.getString(_cursorIndexOfIconUrl), cursor.getString(_cursorIndexOfVersion), _tmpName, cursor.getInt(_cursorIndexOfOrder), cursor.getInt(_cursorIndexOfIsFaceMyself) != 0, cursor.getInt(_cursorIndexOfIsFaceFriend) != 0, cursor.getInt(_cursorIndexOfIsEditable) != 0, cursor.getInt(_cursorIndexOfIsLocal) != 0, _tmpStyle);
    return _entity;
  }
}
