/*
 * Stores and reads rows of the sticker_pack_exported_emoji table through Room, mapping each row to
 * a StickerPackExportedEmojiRoom. The constructor builds one insert adapter that binds all
 * fourteen columns, and insertEmoji runs that adapter in a write transaction. The three select
 * methods each bind a pack id, look up every column index by name and copy each column into a new
 * entity. Along the way they turn stored 0/1 integers into booleans and the style text back into a
 * FaceStyle. The is_icon flag splits a pack's rows into ordinary emojis (0) and its icon (1), and
 * the queries filter on it.
 */
package com.velralia.core.data.room.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.velralia.core.data.FaceStyle
import com.velralia.core.data.room.converter.FaceStyleTypeConverter
import com.velralia.core.data.room.entity.StickerPackExportedEmojiRoom

import kotlin.reflect.KClass

@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "LocalVariableName", "REDUNDANT_PROJECTION")
public class StickerPackExportedEmojiDao_Impl(
  __db: RoomDatabase,
) : StickerPackExportedEmojiDao() {
  /**
   * Database every query runs against; each method passes it to performSuspending, which supplies
   * the connection the statement is prepared on.
   */
  private val __db: RoomDatabase

  /**
   * Built once in init and reused by every insertEmoji call; it holds both the INSERT text and the
   * order in which entity fields are bound to it.
   */
  private val __insertAdapterOfStickerPackExportedEmojiRoom:
      EntityInsertAdapter<StickerPackExportedEmojiRoom>

  /**
   * Both fields are assigned here, so the adapter exists before any insert can run.
   */
  init {
    this.__db = __db
    this.__insertAdapterOfStickerPackExportedEmojiRoom = object :
        EntityInsertAdapter<StickerPackExportedEmojiRoom>() {
      // A pk of 0 is stored as NULL so that SQLite assigns a new row id.
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `sticker_pack_exported_emoji` (`pk`,`sticker_pack_id`,`id`,`emotion`,`dyn`,`emojis`,`is_friendmoji`,`is_animated`,`is_icon`,`face_id`,`face_version`,`face_friend_id`,`face_friend_version`,`style`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Binds parameters 1 to 14 in the same order as the column list in createQuery, so adding or
      // reordering a column must change both places or values land in the wrong columns. Nullable
      // strings get an explicit null check because bindText takes a non-null String.
      protected override fun bind(statement: SQLiteStatement, entity: StickerPackExportedEmojiRoom) {
        // A non-zero pk, for example 5, is written as given, so inserting an entity whose pk
        // already exists fails under OR ABORT instead of replacing the row.
        statement.bindLong(1, entity.pk.toLong())
        statement.bindText(2, entity.stickerPackId)
        statement.bindText(3, entity.id)
        statement.bindText(4, entity.emotion)
        // dyn, emojis, face_friend_id and face_friend_version may be null in the entity; the other
        // text fields are bound directly.
        val _tmpDyn: String? = entity.dyn
        if (_tmpDyn == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpDyn)
        }
        val _tmpEmojis: String? = entity.emojis
        if (_tmpEmojis == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpEmojis)
        }
        // Booleans are stored as 1 or 0; the select methods read any non-zero value back as true.
        statement.bindLong(7, if (entity.isFriendmoji) 1L else 0L)
        statement.bindLong(8, if (entity.isAnimated) 1L else 0L)
        statement.bindLong(9, if (entity.isIcon) 1L else 0L)
        statement.bindText(10, entity.faceId)
        statement.bindText(11, entity.faceVersion)
        val _tmpFaceFriendId: String? = entity.faceFriendId
        if (_tmpFaceFriendId == null) {
          statement.bindNull(12)
        } else {
          statement.bindText(12, _tmpFaceFriendId)
        }
        val _tmpFaceFriendVersion: String? = entity.faceFriendVersion
        if (_tmpFaceFriendVersion == null) {
          statement.bindNull(13)
        } else {
          statement.bindText(13, _tmpFaceFriendVersion)
        }
        // The converter turns faceStyle into text. If it yields null the column gets NULL, and all
        // three select methods then throw on that row because they require a non-null FaceStyle.
        val _tmp: String? = FaceStyleTypeConverter.toLanguageTag(entity.faceStyle)
        if (_tmp == null) {
          statement.bindNull(14)
        } else {
          statement.bindText(14, _tmp)
        }
      }
    }
  }

  /**
   * Inserts one row. The assigned row id is not returned to the caller, and a constraint conflict
   * under OR ABORT surfaces as an exception from this suspend call with nothing written.
   */
  public override suspend fun insertEmoji(iconWhatsApp: StickerPackExportedEmojiRoom) {
    // The flags mean a writable connection (not read-only) inside a transaction.
    return performSuspending(__db, false, true) { _connection ->
      __insertAdapterOfStickerPackExportedEmojiRoom.insert(_connection, iconWhatsApp)
    }
  }

  /**
   * Returns all non-icon rows of one pack in the order SQLite yields them, since there is no ORDER
   * BY; an unknown pack id gives an empty list, not null.
   */
  public override suspend fun selectEmojis(stickerPackId: String): List<StickerPackExportedEmojiRoom> {
    val _sql: String =
        "SELECT * FROM sticker_pack_exported_emoji WHERE sticker_pack_id = ? AND is_icon = 0"
    // Opened read-only and outside a transaction, which is enough for a single SELECT.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The finally closes the statement whether the loop ends normally or throws, for example
      // from a missing column or a null style.
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, stickerPackId)
        // Indices are resolved by name because SELECT * returns columns in table order;
        // getColumnIndexOrThrow fails at once if a column was renamed or dropped.
        val _columnIndexOfPk: Int = getColumnIndexOrThrow(_stmt, "pk")
        val _columnIndexOfStickerPackId: Int = getColumnIndexOrThrow(_stmt, "sticker_pack_id")
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfEmotion: Int = getColumnIndexOrThrow(_stmt, "emotion")
        val _columnIndexOfDyn: Int = getColumnIndexOrThrow(_stmt, "dyn")
        val _columnIndexOfEmojis: Int = getColumnIndexOrThrow(_stmt, "emojis")
        val _columnIndexOfIsFriendmoji: Int = getColumnIndexOrThrow(_stmt, "is_friendmoji")
        val _columnIndexOfIsAnimated: Int = getColumnIndexOrThrow(_stmt, "is_animated")
        val _columnIndexOfIsIcon: Int = getColumnIndexOrThrow(_stmt, "is_icon")
        val _columnIndexOfFaceId: Int = getColumnIndexOrThrow(_stmt, "face_id")
        val _columnIndexOfFaceVersion: Int = getColumnIndexOrThrow(_stmt, "face_version")
        val _columnIndexOfFaceFriendId: Int = getColumnIndexOrThrow(_stmt, "face_friend_id")
        val _columnIndexOfFaceFriendVersion: Int = getColumnIndexOrThrow(_stmt, "face_friend_version")
        val _columnIndexOfFaceStyle: Int = getColumnIndexOrThrow(_stmt, "style")
        val _result: MutableList<StickerPackExportedEmojiRoom> = mutableListOf()
        // step moves to the next row and returns false after the last one, which ends the loop; no
        // rows means the loop body never runs.
        while (_stmt.step()) {
          val _item: StickerPackExportedEmojiRoom
          val _tmpPk: Int
          // pk is read as a 64-bit integer and narrowed to the entity's Int.
          _tmpPk = _stmt.getLong(_columnIndexOfPk).toInt()
          val _tmpStickerPackId: String
          _tmpStickerPackId = _stmt.getText(_columnIndexOfStickerPackId)
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpEmotion: String
          _tmpEmotion = _stmt.getText(_columnIndexOfEmotion)
          // NULL is checked before reading because the entity field is nullable; the non-null text
          // columns above are read straight with getText.
          val _tmpDyn: String?
          if (_stmt.isNull(_columnIndexOfDyn)) {
            _tmpDyn = null
          } else {
            _tmpDyn = _stmt.getText(_columnIndexOfDyn)
          }
          val _tmpEmojis: String?
          if (_stmt.isNull(_columnIndexOfEmojis)) {
            _tmpEmojis = null
          } else {
            _tmpEmojis = _stmt.getText(_columnIndexOfEmojis)
          }
          val _tmpIsFriendmoji: Boolean
          // Any non-zero integer counts as true, so a stored 2 reads back as true just like 1.
          _tmpIsFriendmoji = _stmt.getLong(_columnIndexOfIsFriendmoji).toInt() != 0
          val _tmpIsAnimated: Boolean
          _tmpIsAnimated = _stmt.getLong(_columnIndexOfIsAnimated).toInt() != 0
          val _tmpIsIcon: Boolean
          _tmpIsIcon = _stmt.getLong(_columnIndexOfIsIcon).toInt() != 0
          val _tmpFaceId: String
          _tmpFaceId = _stmt.getText(_columnIndexOfFaceId)
          val _tmpFaceVersion: String
          _tmpFaceVersion = _stmt.getText(_columnIndexOfFaceVersion)
          val _tmpFaceFriendId: String?
          if (_stmt.isNull(_columnIndexOfFaceFriendId)) {
            _tmpFaceFriendId = null
          } else {
            _tmpFaceFriendId = _stmt.getText(_columnIndexOfFaceFriendId)
          }
          val _tmpFaceFriendVersion: String?
          if (_stmt.isNull(_columnIndexOfFaceFriendVersion)) {
            _tmpFaceFriendVersion = null
          } else {
            _tmpFaceFriendVersion = _stmt.getText(_columnIndexOfFaceFriendVersion)
          }
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfFaceStyle)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfFaceStyle)
          }
          // A NULL style column passes null into the converter.
          val _tmpFaceStyle: FaceStyle? = FaceStyleTypeConverter.toLocale(_tmp)
          // A null FaceStyle cannot go into the entity, so error throws IllegalStateException;
          // that ends the whole query, so one such row means the method returns no list at all.
          if (_tmpFaceStyle == null) {
            error("Expected NON-NULL 'com.velralia.core.`data`.FaceStyle', but it was NULL.")
          } else {
            _item = StickerPackExportedEmojiRoom(_tmpPk, _tmpStickerPackId, _tmpId, _tmpEmotion,
                _tmpDyn, _tmpEmojis, _tmpIsFriendmoji, _tmpIsAnimated, _tmpIsIcon, _tmpFaceId,
                _tmpFaceVersion, _tmpFaceFriendId, _tmpFaceFriendVersion, _tmpFaceStyle)
          }
          _result.add(_item)
        }
        // The list is the lambda's value, which performSuspending hands back to the caller.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Uses the same row mapping as selectEmojis but for the pack's icon row (is_icon = 1), and
   * returns null when the pack has none.
   */
  public override suspend fun selectIcon(stickerPackId: String): StickerPackExportedEmojiRoom? {
    val _sql: String =
        "SELECT * FROM sticker_pack_exported_emoji WHERE sticker_pack_id = ? AND is_icon = 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, stickerPackId)
        val _columnIndexOfPk: Int = getColumnIndexOrThrow(_stmt, "pk")
        val _columnIndexOfStickerPackId: Int = getColumnIndexOrThrow(_stmt, "sticker_pack_id")
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfEmotion: Int = getColumnIndexOrThrow(_stmt, "emotion")
        val _columnIndexOfDyn: Int = getColumnIndexOrThrow(_stmt, "dyn")
        val _columnIndexOfEmojis: Int = getColumnIndexOrThrow(_stmt, "emojis")
        val _columnIndexOfIsFriendmoji: Int = getColumnIndexOrThrow(_stmt, "is_friendmoji")
        val _columnIndexOfIsAnimated: Int = getColumnIndexOrThrow(_stmt, "is_animated")
        val _columnIndexOfIsIcon: Int = getColumnIndexOrThrow(_stmt, "is_icon")
        val _columnIndexOfFaceId: Int = getColumnIndexOrThrow(_stmt, "face_id")
        val _columnIndexOfFaceVersion: Int = getColumnIndexOrThrow(_stmt, "face_version")
        val _columnIndexOfFaceFriendId: Int = getColumnIndexOrThrow(_stmt, "face_friend_id")
        val _columnIndexOfFaceFriendVersion: Int = getColumnIndexOrThrow(_stmt, "face_friend_version")
        val _columnIndexOfFaceStyle: Int = getColumnIndexOrThrow(_stmt, "style")
        val _result: StickerPackExportedEmojiRoom?
        if (_stmt.step()) {
          val _tmpPk: Int
          _tmpPk = _stmt.getLong(_columnIndexOfPk).toInt()
          val _tmpStickerPackId: String
          _tmpStickerPackId = _stmt.getText(_columnIndexOfStickerPackId)
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpEmotion: String
          _tmpEmotion = _stmt.getText(_columnIndexOfEmotion)
          val _tmpDyn: String?
          if (_stmt.isNull(_columnIndexOfDyn)) {
            _tmpDyn = null
          } else {
            _tmpDyn = _stmt.getText(_columnIndexOfDyn)
          }
          val _tmpEmojis: String?
          if (_stmt.isNull(_columnIndexOfEmojis)) {
            _tmpEmojis = null
          } else {
            _tmpEmojis = _stmt.getText(_columnIndexOfEmojis)
          }
          val _tmpIsFriendmoji: Boolean
          _tmpIsFriendmoji = _stmt.getLong(_columnIndexOfIsFriendmoji).toInt() != 0
          val _tmpIsAnimated: Boolean
          _tmpIsAnimated = _stmt.getLong(_columnIndexOfIsAnimated).toInt() != 0
          val _tmpIsIcon: Boolean
          _tmpIsIcon = _stmt.getLong(_columnIndexOfIsIcon).toInt() != 0
          val _tmpFaceId: String
          _tmpFaceId = _stmt.getText(_columnIndexOfFaceId)
          val _tmpFaceVersion: String
          _tmpFaceVersion = _stmt.getText(_columnIndexOfFaceVersion)
          val _tmpFaceFriendId: String?
          if (_stmt.isNull(_columnIndexOfFaceFriendId)) {
            _tmpFaceFriendId = null
          } else {
            _tmpFaceFriendId = _stmt.getText(_columnIndexOfFaceFriendId)
          }
          val _tmpFaceFriendVersion: String?
          if (_stmt.isNull(_columnIndexOfFaceFriendVersion)) {
            _tmpFaceFriendVersion = null
          } else {
            _tmpFaceFriendVersion = _stmt.getText(_columnIndexOfFaceFriendVersion)
          }
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfFaceStyle)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfFaceStyle)
          }
          val _tmpFaceStyle: FaceStyle? = FaceStyleTypeConverter.toLocale(_tmp)
          // As in selectEmojis, a row whose style converts to null throws instead of returning
          // null, so callers cannot tell it from a database error by the return value.
          if (_tmpFaceStyle == null) {
            error("Expected NON-NULL 'com.velralia.core.`data`.FaceStyle', but it was NULL.")
          } else {
            _result = StickerPackExportedEmojiRoom(_tmpPk, _tmpStickerPackId, _tmpId, _tmpEmotion,
                _tmpDyn, _tmpEmojis, _tmpIsFriendmoji, _tmpIsAnimated, _tmpIsIcon, _tmpFaceId,
                _tmpFaceVersion, _tmpFaceFriendId, _tmpFaceFriendVersion, _tmpFaceStyle)
          }
        } else {
          // No row matched, so the caller gets null rather than an exception.
          _result = null
        }
        _result
      } finally {
        // Closing here also covers the error thrown for a null style above.
        _stmt.close()
      }
    }
  }

  /**
   * Looks up a pack's row by its emotion text. Unlike the other two selects it does not filter on
   * is_icon, so the icon row can come back too if its emotion matches.
   */
  public override suspend fun selectEmojiWithEmotion(stickerPackId: String, emotion: String):
      StickerPackExportedEmojiRoom? {
    val _sql: String =
        "SELECT * FROM sticker_pack_exported_emoji WHERE sticker_pack_id = ? AND emotion = ?"
    // Read-only and without a transaction, like the other selects.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, stickerPackId)
        // Placeholders are numbered from 1 in the order they appear in the SQL: 1 is
        // sticker_pack_id and 2 is emotion.
        _argIndex = 2
        _stmt.bindText(_argIndex, emotion)
        val _columnIndexOfPk: Int = getColumnIndexOrThrow(_stmt, "pk")
        val _columnIndexOfStickerPackId: Int = getColumnIndexOrThrow(_stmt, "sticker_pack_id")
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfEmotion: Int = getColumnIndexOrThrow(_stmt, "emotion")
        val _columnIndexOfDyn: Int = getColumnIndexOrThrow(_stmt, "dyn")
        val _columnIndexOfEmojis: Int = getColumnIndexOrThrow(_stmt, "emojis")
        val _columnIndexOfIsFriendmoji: Int = getColumnIndexOrThrow(_stmt, "is_friendmoji")
        val _columnIndexOfIsAnimated: Int = getColumnIndexOrThrow(_stmt, "is_animated")
        val _columnIndexOfIsIcon: Int = getColumnIndexOrThrow(_stmt, "is_icon")
        val _columnIndexOfFaceId: Int = getColumnIndexOrThrow(_stmt, "face_id")
        val _columnIndexOfFaceVersion: Int = getColumnIndexOrThrow(_stmt, "face_version")
        val _columnIndexOfFaceFriendId: Int = getColumnIndexOrThrow(_stmt, "face_friend_id")
        val _columnIndexOfFaceFriendVersion: Int = getColumnIndexOrThrow(_stmt, "face_friend_version")
        val _columnIndexOfFaceStyle: Int = getColumnIndexOrThrow(_stmt, "style")
        val _result: StickerPackExportedEmojiRoom?
        if (_stmt.step()) {
          val _tmpPk: Int
          _tmpPk = _stmt.getLong(_columnIndexOfPk).toInt()
          val _tmpStickerPackId: String
          _tmpStickerPackId = _stmt.getText(_columnIndexOfStickerPackId)
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpEmotion: String
          _tmpEmotion = _stmt.getText(_columnIndexOfEmotion)
          val _tmpDyn: String?
          if (_stmt.isNull(_columnIndexOfDyn)) {
            _tmpDyn = null
          } else {
            _tmpDyn = _stmt.getText(_columnIndexOfDyn)
          }
          val _tmpEmojis: String?
          if (_stmt.isNull(_columnIndexOfEmojis)) {
            _tmpEmojis = null
          } else {
            _tmpEmojis = _stmt.getText(_columnIndexOfEmojis)
          }
          val _tmpIsFriendmoji: Boolean
          _tmpIsFriendmoji = _stmt.getLong(_columnIndexOfIsFriendmoji).toInt() != 0
          val _tmpIsAnimated: Boolean
          _tmpIsAnimated = _stmt.getLong(_columnIndexOfIsAnimated).toInt() != 0
          val _tmpIsIcon: Boolean
          _tmpIsIcon = _stmt.getLong(_columnIndexOfIsIcon).toInt() != 0
          val _tmpFaceId: String
          _tmpFaceId = _stmt.getText(_columnIndexOfFaceId)
          val _tmpFaceVersion: String
          _tmpFaceVersion = _stmt.getText(_columnIndexOfFaceVersion)
          val _tmpFaceFriendId: String?
          if (_stmt.isNull(_columnIndexOfFaceFriendId)) {
            _tmpFaceFriendId = null
          } else {
            _tmpFaceFriendId = _stmt.getText(_columnIndexOfFaceFriendId)
          }
          val _tmpFaceFriendVersion: String?
          if (_stmt.isNull(_columnIndexOfFaceFriendVersion)) {
            _tmpFaceFriendVersion = null
          } else {
            _tmpFaceFriendVersion = _stmt.getText(_columnIndexOfFaceFriendVersion)
          }
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfFaceStyle)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfFaceStyle)
          }
          val _tmpFaceStyle: FaceStyle? = FaceStyleTypeConverter.toLocale(_tmp)
          if (_tmpFaceStyle == null) {
            // Same rule as the other selects: a row with no usable style makes the call throw.
            error("Expected NON-NULL 'com.velralia.core.`data`.FaceStyle', but it was NULL.")
          } else {
            _result = StickerPackExportedEmojiRoom(_tmpPk, _tmpStickerPackId, _tmpId, _tmpEmotion,
                _tmpDyn, _tmpEmojis, _tmpIsFriendmoji, _tmpIsAnimated, _tmpIsIcon, _tmpFaceId,
                _tmpFaceVersion, _tmpFaceFriendId, _tmpFaceFriendVersion, _tmpFaceStyle)
          }
        } else {
          // No row with this pack id and emotion, so the result is null.
          _result = null
        }
        _result
      } finally {
        // Released on both the success and the exception path.
        _stmt.close()
      }
    }
  }

  /**
   * Exposes the converter classes this DAO expects Room to supply as instances.
   */
  public companion object {
    /**
     * Empty because FaceStyleTypeConverter is called directly by its name in the code above rather
     * than passed in.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
