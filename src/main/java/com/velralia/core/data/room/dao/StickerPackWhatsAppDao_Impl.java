/*
 * Stores sticker packs in two tables: one row per pack, plus one row per sticker or icon that
 * belongs to it. insertStickerPack writes the pack row, clears that pack's old sticker rows, then
 * inserts the icon and each sticker, all in one transaction. Reading rebuilds a pack in steps.
 * Name and id come from the pack table, locale and faces come from one joined sticker row, and the
 * icon and sticker lists come from __selectEmojis ordered by pk. selectStickerPack runs these
 * steps in one transaction and returns null unless both the pack row and an icon row are found.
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

import com.velralia.core.data.WhatsAppEmoji;
import com.velralia.core.data.WhatsAppFace;
import com.velralia.core.data.room.entity.StickerPackWhatsAppIconDataRoom;
import com.velralia.core.data.room.entity.StickerPackWhatsAppMetadataRoom;
import com.velralia.core.data.room.entity.StickerPackWhatsAppRoom;
import com.velralia.core.data.room.entity.StickerPackWhatsAppStickerDataRoom;
import com.velralia.core.room.converter.LocaleTypeConverter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Room DAO over sticker_pack_whats_app (id, name, locale) and the pack's rows in sticker_pack_whats_app_emoji,
 * where is_icon marks the icon. Each row carries the pack's faces; emojis is one comma-joined
 * string ("a,b"). Only insert and reads are offered here.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class StickerPackWhatsAppDao_Impl extends StickerPackWhatsAppDao {
  // insertStickerPack and selectStickerPack open their own transactions on this database. The
  // other reads run without one.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<StickerPackWhatsAppRoom> __insertionAdapterOfStickerPackWhatsAppRoom;

  // Clears a pack's sticker and icon rows before insertStickerPack writes them again.
  private final SharedSQLiteStatement __preparedStmtOfDeleteEmojis;

  // One statement serves every row of an insert. __insertEmoji acquires it, binds it and releases
  // it once per row.
  private final SharedSQLiteStatement __preparedStmtOfInsertEmoji;

  public StickerPackWhatsAppDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfStickerPackWhatsAppRoom = new EntityInsertionAdapter<StickerPackWhatsAppRoom>(__db) {
      @Override
      public String createQuery() {
        // REPLACE: a pack stored again under the same id overwrites the earlier row.
        return "INSERT OR REPLACE INTO `sticker_pack_whats_app` (`id`,`name`,`locale`) VALUES (?,?,?)";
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
        // The locale is stored as the string from LocaleTypeConverter, or as NULL when that string
        // is null. selectStickerData turns it back with LocaleTypeConverter.toLocale.
        final String _tmp = LocaleTypeConverter.toLanguageTag(value.getLocale());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
      }
    };
    this.__preparedStmtOfDeleteEmojis = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM sticker_pack_whats_app_emoji WHERE sticker_pack_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfInsertEmoji = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // This plain INSERT has no conflict clause. A row that breaks a constraint throws, which
        // rolls back the whole insertStickerPack transaction.
        final String _query = "INSERT INTO sticker_pack_whats_app_emoji (sticker_pack_id, id, emotion, dyn, emojis, is_friendmoji, is_animated, is_icon, face_id, face_version, face_friend_id, face_friend_version) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
        return _query;
      }
    };
  }

  // The pack row and all its sticker rows are written in one transaction; the pack's earlier
  // sticker rows are replaced.
  @Override
  public void insertStickerPack(StickerPackWhatsAppRoom stickerPack) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If any step below throws, setTransactionSuccessful is skipped. endTransaction then rolls
      // back the pack row, the delete and any sticker rows already inserted.
      __insertionAdapterOfStickerPackWhatsAppRoom.insert(stickerPack);
      final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteEmojis.acquire();
      try {
        _stmt.bindString(1, stickerPack.getId());
        _stmt.executeUpdateDelete();
      } finally {
        __preparedStmtOfDeleteEmojis.release(_stmt);
      }
      // The icon row comes first, then the stickers in list order. Every row gets the same
      // faceMyself and faceFriend.
      __insertEmoji(stickerPack.getId(), stickerPack.getIcon(), true, stickerPack.getFaceMyself(), stickerPack.getFaceFriend());
      for (WhatsAppEmoji _sticker : stickerPack.getStickers()) {
        __insertEmoji(stickerPack.getId(), _sticker, false, stickerPack.getFaceMyself(), stickerPack.getFaceFriend());
      }
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Writes one sticker or icon row. dyn and faceFriend have null branches. emoji, its id and
  // emotion, and faceMyself with its id and version are bound or dereferenced directly, with no
  // null branch.
  private void __insertEmoji(String stickerPackId, WhatsAppEmoji emoji, boolean isIcon, WhatsAppFace faceMyself, WhatsAppFace faceFriend) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfInsertEmoji.acquire();
    try {
      _stmt.bindString(1, stickerPackId);
      _stmt.bindString(2, emoji.getId());
      _stmt.bindString(3, emoji.getEmotion());
      if (emoji.getDyn() == null) {
        _stmt.bindNull(4);
      } else {
        _stmt.bindString(4, emoji.getDyn());
      }
      // The list is joined with commas and split again on read. ["x","y"] is stored as "x,y" and
      // reads back as two entries. An entry that holds a comma reads back as several entries, and
      // an empty list is stored as an empty string.
      _stmt.bindString(5, String.join(",", emoji.getEmojis()));
      _stmt.bindLong(6, emoji.isFriendmoji() ? 1 : 0);
      _stmt.bindLong(7, emoji.isAnimated() ? 1 : 0);
      _stmt.bindLong(8, isIcon ? 1 : 0);
      _stmt.bindString(9, faceMyself.getId());
      _stmt.bindString(10, faceMyself.getVersion());
      // Without a friend face, both friend columns are NULL. selectStickerData treats NULL in
      // either column as no friend face.
      if (faceFriend == null) {
        _stmt.bindNull(11);
        _stmt.bindNull(12);
      } else {
        _stmt.bindString(11, faceFriend.getId());
        _stmt.bindString(12, faceFriend.getVersion());
      }
      _stmt.executeInsert();
    } finally {
      __preparedStmtOfInsertEmoji.release(_stmt);
    }
  }

  @Override
  public StickerPackWhatsAppIconDataRoom selectIcon(String stickerPackId) {
    // This check comes first, so an unknown pack, or one with no sticker rows at all, returns null
    // before the icon query runs.
    final StickerPackWhatsAppStickerDataRoom _data = selectStickerData(stickerPackId);
    if (_data == null) {
      return null;
    }
    // Icon rows have is_icon = 1. If several exist, the one with the lowest pk is used.
    final List<WhatsAppEmoji> _icons = __selectEmojis(stickerPackId, true);
    if (_icons.isEmpty()) {
      return null;
    }
    return new StickerPackWhatsAppIconDataRoom(_icons.get(0), _data.getLocale(), _data.getFaceMyself(), _data.getFaceFriend());
  }

  // The faces come from the pack's first row that has a friend face, else from its first row.
  @Override
  public StickerPackWhatsAppStickerDataRoom selectStickerData(String stickerPackId) {
    // The inner JOIN means a pack with no rows in sticker_pack_whats_app_emoji gives no result,
    // and the method returns null.
    final String _sql = "SELECT p.locale, e.face_id, e.face_version, e.face_friend_id, e.face_friend_version FROM sticker_pack_whats_app AS p JOIN sticker_pack_whats_app_emoji AS e ON e.sticker_pack_id = p.id WHERE p.id = ? ORDER BY e.face_friend_id IS NULL, e.pk LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (stickerPackId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, stickerPackId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final StickerPackWhatsAppStickerDataRoom _result;
      if(_cursor.moveToFirst()) {
        // Columns are read by their position in the SELECT list: 0 is the locale, 1 and 2 are the
        // own face, and 3 and 4 are the friend face.
        final Locale _tmpLocale = LocaleTypeConverter.toLocale(_cursor.getString(0));
        final WhatsAppFace _tmpFaceMyself = new WhatsAppFace(_cursor.getString(1), _cursor.getString(2));
        final WhatsAppFace _tmpFaceFriend;
        if (_cursor.isNull(3) || _cursor.isNull(4)) {
          _tmpFaceFriend = null;
        } else {
          _tmpFaceFriend = new WhatsAppFace(_cursor.getString(3), _cursor.getString(4));
        }
        _result = new StickerPackWhatsAppStickerDataRoom(_tmpLocale, _tmpFaceMyself, _tmpFaceFriend);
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
  public StickerPackWhatsAppMetadataRoom selectMetadata(String stickerPackId) {
    final String _sql = "SELECT id, name FROM sticker_pack_whats_app WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (stickerPackId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, stickerPackId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final StickerPackWhatsAppMetadataRoom _result;
      if(_cursor.moveToFirst()) {
        // Column 0 is id and column 1 is name, as in the SELECT. The method returns null when no
        // pack has this id.
        _result = new StickerPackWhatsAppMetadataRoom(_cursor.getString(0), _cursor.getString(1));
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
    // With no ORDER BY, packs come back in whatever order SQLite returns them. An empty table
    // gives an empty list.
    final String _sql = "SELECT id, name FROM sticker_pack_whats_app";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<StickerPackWhatsAppMetadataRoom> _result = new ArrayList<StickerPackWhatsAppMetadataRoom>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        _result.add(new StickerPackWhatsAppMetadataRoom(_cursor.getString(0), _cursor.getString(1)));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // A pack without its icon row reads as missing, like a pack that was never stored.
  @Override
  public StickerPackWhatsAppRoom selectStickerPack(String stickerPackId) {
    __db.assertNotSuspendingTransaction();
    // The metadata, icon and sticker reads share one transaction, so together they reflect a
    // single state of the tables.
    __db.beginTransaction();
    try {
      final StickerPackWhatsAppMetadataRoom _metadata = selectMetadata(stickerPackId);
      final StickerPackWhatsAppIconDataRoom _icon = selectIcon(stickerPackId);
      if (_metadata == null || _icon == null) {
        // The transaction is marked successful on the null path too. Nothing is written, so this
        // only makes endTransaction commit instead of rolling back.
        __db.setTransactionSuccessful();
        return null;
      }
      final List<WhatsAppEmoji> _stickers = __selectEmojis(stickerPackId, false);
      __db.setTransactionSuccessful();
      // Locale and both faces come from the icon data, which took them from selectStickerData.
      return new StickerPackWhatsAppRoom(_metadata.getId(), _metadata.getName(), _icon.getIcon(), _stickers, _icon.getLocale(), _icon.getFaceMyself(), _icon.getFaceFriend());
    } finally {
      __db.endTransaction();
    }
  }

  private List<WhatsAppEmoji> __selectEmojis(String stickerPackId, boolean isIcon) {
    // is_icon is bound as 1 to select icon rows or as 0 to select sticker rows. Either way, rows
    // come back by ascending pk.
    final String _sql = "SELECT * FROM sticker_pack_whats_app_emoji WHERE sticker_pack_id = ? AND is_icon = ? ORDER BY pk";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    if (stickerPackId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, stickerPackId);
    }
    _statement.bindLong(2, isIcon ? 1 : 0);
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfEmotion = CursorUtil.getColumnIndexOrThrow(_cursor, "emotion");
      final int _cursorIndexOfDyn = CursorUtil.getColumnIndexOrThrow(_cursor, "dyn");
      final int _cursorIndexOfEmojis = CursorUtil.getColumnIndexOrThrow(_cursor, "emojis");
      final int _cursorIndexOfIsFriendmoji = CursorUtil.getColumnIndexOrThrow(_cursor, "is_friendmoji");
      final int _cursorIndexOfIsAnimated = CursorUtil.getColumnIndexOrThrow(_cursor, "is_animated");
      final List<WhatsAppEmoji> _result = new ArrayList<WhatsAppEmoji>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        // dyn stays null when its column is NULL, matching the null branch in __insertEmoji.
        final String _tmpDyn = _cursor.isNull(_cursorIndexOfDyn) ? null : _cursor.getString(_cursorIndexOfDyn);
        // An empty or NULL emojis column is an empty list.
        final String _tmpEmojis = _cursor.isNull(_cursorIndexOfEmojis) ? "" : _cursor.getString(_cursorIndexOfEmojis);
        // String.split drops trailing empty parts, so "x,y," reads as ["x","y"]. The list from
        // Arrays.asList is fixed-size, and the empty list cannot be changed at all.
        final List<String> _tmpEmojiList = _tmpEmojis.isEmpty() ? Collections.<String>emptyList() : Arrays.asList(_tmpEmojis.split(","));
        _result.add(new WhatsAppEmoji(_cursor.getString(_cursorIndexOfId), _cursor.getString(_cursorIndexOfEmotion), _tmpDyn, _cursor.getInt(_cursorIndexOfIsFriendmoji) != 0, _cursor.getInt(_cursorIndexOfIsAnimated) != 0, _tmpEmojiList));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
