/*
 * Persists sticker records in the local_sticker table and exposes them to RxJava callers. Writes
 * run synchronously, each in its own transaction: insert, the shared-time update and delete. The
 * update and delete reuse cached statements from SharedSQLiteStatement. Reads build and bind a
 * RoomSQLiteQuery up front and defer the cursor work to a Callable. The full list comes as a
 * Flowable that re-queries when local_sticker changes, and single lookups by id or emotion come as
 * a Maybe. Dates cross the database as long timestamps and locales as language-tag strings,
 * through the two converters in both directions.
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

import com.velralia.core.data.room.entity.LocalEmojiRoom;
import com.velralia.core.room.converter.DateTypeConverter;
import com.velralia.core.room.converter.LocaleTypeConverter;

import io.reactivex.Flowable;
import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LocalStickerDao_Impl extends LocalStickerDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<LocalEmojiRoom> __insertionAdapterOfLocalEmojiRoom;

  // acquire lends out one cached compiled UPDATE, or a fresh one while the cached statement is in
  // use. Every acquire must be paired with a release.
  private final SharedSQLiteStatement __preparedStmtOfUpdateLocalStickerSharedAt;

  private final SharedSQLiteStatement __preparedStmtOfDeleteLocalSticker;

  public LocalStickerDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLocalEmojiRoom = new EntityInsertionAdapter<LocalEmojiRoom>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT means an insert that breaks a table constraint throws and leaves existing rows
        // unchanged, unlike the OR REPLACE inserts elsewhere in this package.
        return "INSERT OR ABORT INTO `local_sticker` (`id`,`face_id`,`emotion`,`shared_at`,`locale`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocalEmojiRoom value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getFaceId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFaceId());
        }
        if (value.getEmotion() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getEmotion());
        }
        final Long _tmp;
        // shared_at is stored as the long from DateTypeConverter.toTimestamp. When the converter
        // returns null, NULL is bound instead.
        _tmp = DateTypeConverter.toTimestamp(value.getSharedAt());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp);
        }
        final String _tmp_1;
        // locale is stored as the string from LocaleTypeConverter.toLanguageTag, and read back
        // through LocaleTypeConverter.toLocale.
        _tmp_1 = LocaleTypeConverter.toLanguageTag(value.getLocale());
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_1);
        }
      }
    };
    this.__preparedStmtOfUpdateLocalStickerSharedAt = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE local_sticker SET shared_at = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteLocalSticker = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM local_sticker WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertLocalSticker(final LocalEmojiRoom localSticker) {
    __db.assertNotSuspendingTransaction();
    // A constraint abort from the insert propagates out of this method. setTransactionSuccessful
    // is then skipped, so endTransaction rolls back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfLocalEmojiRoom.insert(localSticker);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateLocalStickerSharedAt(final String stickerId, final Date sharedAt) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLocalStickerSharedAt.acquire();
    int _argIndex = 1;
    final Long _tmp;
    // Bind order follows the SQL text: placeholder 1 is the converted timestamp and placeholder 2
    // is the id.
    _tmp = DateTypeConverter.toTimestamp(sharedAt);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, _tmp);
    }
    _argIndex = 2;
    if (stickerId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, stickerId);
    }
    __db.beginTransaction();
    try {
      // The count of changed rows is not used. An unknown stickerId changes nothing and raises no
      // error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release runs even when the update throws, so the cached statement can be lent out to the
      // next call.
      __preparedStmtOfUpdateLocalStickerSharedAt.release(_stmt);
    }
  }

  @Override
  public void deleteLocalSticker(final String stickerId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteLocalSticker.acquire();
    int _argIndex = 1;
    // A null id binds NULL, and id = NULL matches no row, so nothing is deleted.
    if (stickerId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, stickerId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteLocalSticker.release(_stmt);
    }
  }

  @Override
  public Flowable<List<LocalEmojiRoom>> selectLocalStickersFlowable() {
    final String _sql = "SELECT * FROM local_sticker";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // RxRoom.createFlowable runs call once on subscription and again after each invalidation of
    // the listed local_sticker table, emitting a fresh list each time. The false argument means
    // the query does not run inside a transaction.
    return RxRoom.createFlowable(__db, false, new String[]{"local_sticker"}, new Callable<List<LocalEmojiRoom>>() {
      @Override
      protected void finalize() {
        // The bound query is released only when this Callable is collected. call may run many
        // times over the Flowable's life, and each run needs the same statement.
        _statement.release();
      }

      @Override
      public List<LocalEmojiRoom> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name on every run, so the column order of SELECT *
          // does not matter. A missing column throws IllegalArgumentException.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfFaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "face_id");
          final int _cursorIndexOfEmotion = CursorUtil.getColumnIndexOrThrow(_cursor, "emotion");
          final int _cursorIndexOfSharedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "shared_at");
          final int _cursorIndexOfLocale = CursorUtil.getColumnIndexOrThrow(_cursor, "locale");
          // The list is presized from getCount. An empty table yields an empty list, never null.
          final List<LocalEmojiRoom> _result = new ArrayList<LocalEmojiRoom>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final LocalEmojiRoom _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpFaceId;
            _tmpFaceId = _cursor.getString(_cursorIndexOfFaceId);
            final String _tmpEmotion;
            _tmpEmotion = _cursor.getString(_cursorIndexOfEmotion);
            final Date _tmpSharedAt;
            final Long _tmp;
            // NULL is checked first because getLong cannot report NULL; this way the date
            // converter receives null rather than a number.
            if (_cursor.isNull(_cursorIndexOfSharedAt)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfSharedAt);
            }
            _tmpSharedAt = DateTypeConverter.toDate(_tmp);
            final Locale _tmpLocale;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfLocale);
            _tmpLocale = LocaleTypeConverter.toLocale(_tmp_1);
            _item = new LocalEmojiRoom(_tmpId,_tmpFaceId,_tmpEmotion,_tmpSharedAt,_tmpLocale);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  @Override
  public Maybe<LocalEmojiRoom> selectLocalStickerWithId(final String stickerId) {
    final String _sql = "SELECT * FROM local_sticker WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (stickerId == null) {
      // A null id binds NULL, and id = NULL matches no row, so the Maybe completes without a
      // value.
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, stickerId);
    }
    // Nothing is queried until subscription. Maybe.fromCallable completes empty when call returns
    // null, so a missing sticker reaches the subscriber as onComplete, not as an error.
    return Maybe.fromCallable(new Callable<LocalEmojiRoom>() {
      @Override
      protected void finalize() {
        // Releasing on collection rather than after call lets the same Maybe be subscribed more
        // than once against the bound query.
        _statement.release();
      }

      @Override
      public LocalEmojiRoom call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfFaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "face_id");
          final int _cursorIndexOfEmotion = CursorUtil.getColumnIndexOrThrow(_cursor, "emotion");
          final int _cursorIndexOfSharedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "shared_at");
          final int _cursorIndexOfLocale = CursorUtil.getColumnIndexOrThrow(_cursor, "locale");
          final LocalEmojiRoom _result;
          // Only the first row the cursor yields becomes the result; with no row, the result is
          // null.
          if(_cursor.moveToFirst()) {
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpFaceId;
            _tmpFaceId = _cursor.getString(_cursorIndexOfFaceId);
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
            final Locale _tmpLocale;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfLocale);
            _tmpLocale = LocaleTypeConverter.toLocale(_tmp_1);
            _result = new LocalEmojiRoom(_tmpId,_tmpFaceId,_tmpEmotion,_tmpSharedAt,_tmpLocale);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  @Override
  public Maybe<LocalEmojiRoom> selectLocalStickerWithEmotion(final String emotion) {
    final String _sql = "SELECT * FROM local_sticker WHERE emotion = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (emotion == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, emotion);
    }
    // Follows the same deferred pattern as the id lookup: the query runs on subscription, and a
    // null result completes the Maybe empty.
    return Maybe.fromCallable(new Callable<LocalEmojiRoom>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public LocalEmojiRoom call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfFaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "face_id");
          final int _cursorIndexOfEmotion = CursorUtil.getColumnIndexOrThrow(_cursor, "emotion");
          final int _cursorIndexOfSharedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "shared_at");
          final int _cursorIndexOfLocale = CursorUtil.getColumnIndexOrThrow(_cursor, "locale");
          final LocalEmojiRoom _result;
          // If several rows carry this emotion, only the first one the cursor yields is returned
          // and the rest are ignored.
          if(_cursor.moveToFirst()) {
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpFaceId;
            _tmpFaceId = _cursor.getString(_cursorIndexOfFaceId);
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
            final Locale _tmpLocale;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfLocale);
            _tmpLocale = LocaleTypeConverter.toLocale(_tmp_1);
            _result = new LocalEmojiRoom(_tmpId,_tmpFaceId,_tmpEmotion,_tmpSharedAt,_tmpLocale);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }
}
