/*
 * Implements StickerPackLocalDao over sticker_pack_local. Writes bind each field in column order,
 * passing the creation date and the face style through converters and binding nullable fields as
 * NULL. Both reads map rows back through one shared cursor converter. The insert and the delete
 * each run in their own transaction, and selectStickerPacksObservable re-runs its query whenever
 * the table changes.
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
import com.velralia.core.data.FaceStyle;
import com.velralia.core.data.room.converter.FaceStyleTypeConverter;
import com.velralia.core.data.room.entity.StickerPackLocalRoom;
import com.velralia.core.room.converter.DateTypeConverter;
import io.reactivex.Observable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO over sticker_pack_local, the packs the user made. A new pack with id 0 gets the next
 * AUTOINCREMENT id.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class StickerPackLocalDao_Impl extends StickerPackLocalDao {
  private final RoomDatabase __db;

  // Writes one whole pack row; with OR REPLACE, a row with the same id is overwritten rather than
  // rejected.
  private final EntityInsertionAdapter<StickerPackLocalRoom> __insertionAdapterOfStickerPackLocalRoom;

  // Compiled once and reused by deleteStickerPackWithId through acquire and release.
  private final SharedSQLiteStatement __preparedStmtOfDeleteStickerPackWithId;

  public StickerPackLocalDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfStickerPackLocalRoom = new EntityInsertionAdapter<StickerPackLocalRoom>(__db) {
      @Override
      public String createQuery() {
        // Any id other than 0 is inserted as given, so saving pack 7 again replaces row 7 with the
        // new name, stickers and style.
        return "INSERT OR REPLACE INTO `sticker_pack_local` (`id`,`name`,`stickers`,`created_at`,`face_friend_id`,`face_friend_version`,`face_friend_icon_url`,`style`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StickerPackLocalRoom value) {
        // The id is a primitive long and is always bound; 0 stands for a new pack, which nullif in
        // the query turns into NULL.
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getStickers() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getStickers());
        }
        // The creation date is stored as the number the converter returns; a null result is stored
        // as NULL.
        final Long _tmp = DateTypeConverter.toTimestamp(value.getCreatedAt());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp);
        }
        if (value.getFaceFriendId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFaceFriendId());
        }
        if (value.getFaceFriendVersion() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getFaceFriendVersion());
        }
        if (value.getFaceFriendIconUrl() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getFaceFriendIconUrl());
        }
        // The style is stored as the text from FaceStyleTypeConverter.toLanguageTag, the same
        // conversion selectStickerPacksObservable binds, so its WHERE style = ? compares values
        // produced the same way.
        final String _tmp_1 = FaceStyleTypeConverter.toLanguageTag(value.getStyle());
        if (_tmp_1 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_1);
        }
      }
    };
    this.__preparedStmtOfDeleteStickerPackWithId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM sticker_pack_local WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertStickerPack(final StickerPackLocalRoom stickerPack) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the insert
      // back.
      __insertionAdapterOfStickerPackLocalRoom.insert(stickerPack);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteStickerPackWithId(long stickerPackId) {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired and bound before the transaction and released only after
    // endTransaction, so it stays with this call throughout; an id with no row deletes nothing.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteStickerPackWithId.acquire();
    _stmt.bindLong(1, stickerPackId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteStickerPackWithId.release(_stmt);
    }
  }

  @Override
  public Observable<List<StickerPackLocalRoom>> selectStickerPacksObservable(FaceStyle faceStyle) {
    final String _sql = "SELECT * FROM sticker_pack_local WHERE style = ? ORDER BY created_at DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The style goes through the same converter as on insert; a null result binds NULL, which
    // matches no row because style = NULL is never true.
    final String _tmpFaceStyle = FaceStyleTypeConverter.toLanguageTag(faceStyle);
    if (_tmpFaceStyle == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmpFaceStyle);
    }
    // RxRoom watches sticker_pack_local and runs call() again on each change, emitting a fresh
    // list; the false flag runs the query outside a transaction.
    return RxRoom.createObservable(__db, false, new String[]{"sticker_pack_local"}, new Callable<List<StickerPackLocalRoom>>() {
      @Override
      public List<StickerPackLocalRoom> call() throws Exception {
        // The same bound statement is queried on every emission, which is why it is not released
        // here.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
        final List<StickerPackLocalRoom> _result = new ArrayList<StickerPackLocalRoom>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final StickerPackLocalRoom _item;
            _item = __entityCursorConverter_comVelraliaCoreDataRoomEntityStickerPackLocalRoom(_cursor);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The statement is released only when the callable is finalized, since any later table
      // change may run the query again.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public StickerPackLocalRoom selectStickerPackWithId(long stickerPackId) {
    final String _sql = "SELECT * FROM sticker_pack_local WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, stickerPackId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
    final StickerPackLocalRoom _result;
      // Only the first row is read; the result is null when no pack has the id.
      if(_cursor.moveToFirst()) {
        _result = __entityCursorConverter_comVelraliaCoreDataRoomEntityStickerPackLocalRoom(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Maps the current cursor row to a pack; columns are found by name, so both reads can share it
  // whatever the column order of SELECT * is.
  private StickerPackLocalRoom __entityCursorConverter_comVelraliaCoreDataRoomEntityStickerPackLocalRoom(Cursor cursor) {
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
    final int _cursorIndexOfStickers = CursorUtil.getColumnIndexOrThrow(cursor, "stickers");
    final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "created_at");
    final int _cursorIndexOfFaceFriendId = CursorUtil.getColumnIndexOrThrow(cursor, "face_friend_id");
    final int _cursorIndexOfFaceFriendVersion = CursorUtil.getColumnIndexOrThrow(cursor, "face_friend_version");
    final int _cursorIndexOfFaceFriendIconUrl = CursorUtil.getColumnIndexOrThrow(cursor, "face_friend_icon_url");
    final int _cursorIndexOfStyle = CursorUtil.getColumnIndexOrThrow(cursor, "style");
    // created_at is read as a number and turned back into a Date by the converter used on insert.
    final Date _tmpCreatedAt = DateTypeConverter.toDate(cursor.getLong(_cursorIndexOfCreatedAt));
    final String _tmpFaceFriendId;
    // Each of the three friend-face columns is null-checked on its own, since any of them may hold
    // NULL.
    if (cursor.isNull(_cursorIndexOfFaceFriendId)) {
      _tmpFaceFriendId = null;
    } else {
      _tmpFaceFriendId = cursor.getString(_cursorIndexOfFaceFriendId);
    }
    final String _tmpFaceFriendVersion;
    if (cursor.isNull(_cursorIndexOfFaceFriendVersion)) {
      _tmpFaceFriendVersion = null;
    } else {
      _tmpFaceFriendVersion = cursor.getString(_cursorIndexOfFaceFriendVersion);
    }
    final String _tmpFaceFriendIconUrl;
    if (cursor.isNull(_cursorIndexOfFaceFriendIconUrl)) {
      _tmpFaceFriendIconUrl = null;
    } else {
      _tmpFaceFriendIconUrl = cursor.getString(_cursorIndexOfFaceFriendIconUrl);
    }
    // The style text goes back through FaceStyleTypeConverter, the counterpart of the
    // toLanguageTag call used on insert.
    final FaceStyle _tmpStyle = FaceStyleTypeConverter.toLocale(cursor.getString(_cursorIndexOfStyle));
    return new StickerPackLocalRoom(cursor.getLong(_cursorIndexOfId), cursor.getString(_cursorIndexOfName), cursor.getString(_cursorIndexOfStickers), _tmpCreatedAt, _tmpFaceFriendId, _tmpFaceFriendVersion, _tmpFaceFriendIconUrl, _tmpStyle);
  }
}
