package com.velralia.core.data.room.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.velralia.core.data.WhatsAppEmoji;
import com.velralia.core.data.WhatsAppFace;
import com.velralia.core.data.room.entity.StickerPackWhatsAppIconDataRoom;
import com.velralia.core.data.room.entity.StickerPackWhatsAppMetadataRoom;
import com.velralia.core.data.room.entity.StickerPackWhatsAppRoom;
import com.velralia.core.data.room.entity.StickerPackWhatsAppStickerDataRoom;
import com.velralia.core.room.converter.LocaleTypeConverter;
import com.velralia.core.room.converter.WhatsAppEmojiConverter;
import com.velralia.core.room.converter.WhatsAppEmojiListConverter;
import com.velralia.core.room.converter.WhatsAppFaceConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Room DAO over the sticker_pack_whats_app table. The icon, stickers and both face columns hold
 * JSON text produced by the converters. The locale column holds a language tag, and the other
 * columns are plain strings. Only insert and reads are offered here.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class StickerPackWhatsAppDao_Impl extends StickerPackWhatsAppDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<StickerPackWhatsAppRoom> __insertionAdapterOfStickerPackWhatsAppRoom;

  public StickerPackWhatsAppDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The binding order must match the seven placeholders: id, name, icon, stickers, locale,
    // face_myself, face_friend.
    this.__insertionAdapterOfStickerPackWhatsAppRoom = new EntityInsertionAdapter<StickerPackWhatsAppRoom>(__db) {
      @Override
      public String createQuery() {
        // With OR ABORT, a constraint conflict throws and the transaction rolls back. An existing
        // row is never overwritten.
        return "INSERT OR ABORT INTO `sticker_pack_whats_app` (`id`,`name`,`icon`,`stickers`,`locale`,`face_myself`,`face_friend`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StickerPackWhatsAppRoom value) {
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
        // Whenever a converter yields null, the column is stored as SQL NULL.
        final String _tmp;
        _tmp = WhatsAppEmojiConverter.toJson(value.getIcon());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = WhatsAppEmojiListConverter.toJson(value.getStickers());
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = LocaleTypeConverter.toLanguageTag(value.getLocale());
        if (_tmp_2 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_2);
        }
        final String _tmp_3;
        _tmp_3 = WhatsAppFaceConverter.toJson(value.getFaceMyself());
        if (_tmp_3 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_3);
        }
        final String _tmp_4;
        _tmp_4 = WhatsAppFaceConverter.toJson(value.getFaceFriend());
        if (_tmp_4 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_4);
        }
      }
    };
  }

  // Each insert is its own transaction. If binding or the insert throws, the table is left
  // unchanged.
  @Override
  public void insertStickerPack(StickerPackWhatsAppRoom stickerPack) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfStickerPackWhatsAppRoom.insert(stickerPack);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public StickerPackWhatsAppIconDataRoom selectIcon(String id) {
    final String _sql = "SELECT icon, locale, face_myself, face_friend FROM sticker_pack_whats_app WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (id == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOfLocale = CursorUtil.getColumnIndexOrThrow(_cursor, "locale");
      final int _cursorIndexOfFaceMyself = CursorUtil.getColumnIndexOrThrow(_cursor, "face_myself");
      final int _cursorIndexOfFaceFriend = CursorUtil.getColumnIndexOrThrow(_cursor, "face_friend");
      final StickerPackWhatsAppIconDataRoom _result;
      if(_cursor.moveToFirst()) {
        final WhatsAppEmoji _tmpIcon;
        final String _tmp;
        // The raw column text, possibly null, is passed to the converter as is. The converter's
        // own null handling decides the resulting field.
        _tmp = _cursor.getString(_cursorIndexOfIcon);
        _tmpIcon = WhatsAppEmojiConverter.toWhatsAppStickersList(_tmp);
        final Locale _tmpLocale;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfLocale);
        _tmpLocale = LocaleTypeConverter.toLocale(_tmp_1);
        final WhatsAppFace _tmpFaceMyself;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfFaceMyself);
        _tmpFaceMyself = WhatsAppFaceConverter.toWhatsAppFace(_tmp_2);
        final WhatsAppFace _tmpFaceFriend;
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfFaceFriend);
        _tmpFaceFriend = WhatsAppFaceConverter.toWhatsAppFace(_tmp_3);
        _result = new StickerPackWhatsAppIconDataRoom(_tmpIcon,_tmpLocale,_tmpFaceMyself,_tmpFaceFriend);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor and statement are released even when a converter throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public StickerPackWhatsAppStickerDataRoom selectStickerData(String id) {
    final String _sql = "SELECT locale, face_myself, face_friend FROM sticker_pack_whats_app WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (id == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfLocale = CursorUtil.getColumnIndexOrThrow(_cursor, "locale");
      final int _cursorIndexOfFaceMyself = CursorUtil.getColumnIndexOrThrow(_cursor, "face_myself");
      final int _cursorIndexOfFaceFriend = CursorUtil.getColumnIndexOrThrow(_cursor, "face_friend");
      final StickerPackWhatsAppStickerDataRoom _result;
      if(_cursor.moveToFirst()) {
        final Locale _tmpLocale;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfLocale);
        _tmpLocale = LocaleTypeConverter.toLocale(_tmp);
        final WhatsAppFace _tmpFaceMyself;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfFaceMyself);
        _tmpFaceMyself = WhatsAppFaceConverter.toWhatsAppFace(_tmp_1);
        final WhatsAppFace _tmpFaceFriend;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfFaceFriend);
        _tmpFaceFriend = WhatsAppFaceConverter.toWhatsAppFace(_tmp_2);
        _result = new StickerPackWhatsAppStickerDataRoom(_tmpLocale,_tmpFaceMyself,_tmpFaceFriend);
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
  public StickerPackWhatsAppRoom selectStickerPack(String id) {
    final String _sql = "SELECT * FROM sticker_pack_whats_app WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (id == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are looked up by name, not position. A column missing from the result throws
      // IllegalArgumentException.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOfStickers = CursorUtil.getColumnIndexOrThrow(_cursor, "stickers");
      final int _cursorIndexOfLocale = CursorUtil.getColumnIndexOrThrow(_cursor, "locale");
      final int _cursorIndexOfFaceMyself = CursorUtil.getColumnIndexOrThrow(_cursor, "face_myself");
      final int _cursorIndexOfFaceFriend = CursorUtil.getColumnIndexOrThrow(_cursor, "face_friend");
      final StickerPackWhatsAppRoom _result;
      if(_cursor.moveToFirst()) {
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final WhatsAppEmoji _tmpIcon;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfIcon);
        _tmpIcon = WhatsAppEmojiConverter.toWhatsAppStickersList(_tmp);
        final List<WhatsAppEmoji> _tmpStickers;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfStickers);
        _tmpStickers = WhatsAppEmojiListConverter.toWhatsAppStickersList(_tmp_1);
        final Locale _tmpLocale;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfLocale);
        _tmpLocale = LocaleTypeConverter.toLocale(_tmp_2);
        final WhatsAppFace _tmpFaceMyself;
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfFaceMyself);
        _tmpFaceMyself = WhatsAppFaceConverter.toWhatsAppFace(_tmp_3);
        final WhatsAppFace _tmpFaceFriend;
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfFaceFriend);
        _tmpFaceFriend = WhatsAppFaceConverter.toWhatsAppFace(_tmp_4);
        _result = new StickerPackWhatsAppRoom(_tmpId,_tmpName,_tmpIcon,_tmpStickers,_tmpLocale,_tmpFaceMyself,_tmpFaceFriend);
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
  public List<StickerPackWhatsAppMetadataRoom> selectMetadata() {
    final String _sql = "SELECT id, name FROM sticker_pack_whats_app";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      // The list is sized from the cursor's row count, so filling it never regrows it.
      final List<StickerPackWhatsAppMetadataRoom> _result = new ArrayList<StickerPackWhatsAppMetadataRoom>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final StickerPackWhatsAppMetadataRoom _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item = new StickerPackWhatsAppMetadataRoom(_tmpId,_tmpName);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public StickerPackWhatsAppMetadataRoom selectMetadata(String id) {
    final String _sql = "SELECT id, name FROM sticker_pack_whats_app WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (id == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final StickerPackWhatsAppMetadataRoom _result;
      if(_cursor.moveToFirst()) {
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result = new StickerPackWhatsAppMetadataRoom(_tmpId,_tmpName);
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
