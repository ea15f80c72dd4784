/*
 * Maps rows of the sticker_pack_external table to and from StickerPackExternalRoom objects over
 * Room's connection API. One insert adapter, built once in the constructor, binds an entity's
 * seven fields to positional parameters. Each read prepares a statement on a connection from
 * performSuspending or createFlow, binds the id or style and steps through the rows. It rebuilds
 * entities with the same converters in reverse and closes the statement in a finally block.
 * Locale, style and date pass through converters, booleans are stored as 1 or 0, and the flow
 * query runs again whenever the table changes.
 */
package com.velralia.core.data.room.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.room.converter.FaceStyleTypeConverter
import com.velralia.core.data.room.entity.StickerPackExternalRoom
import com.velralia.core.room.converter.DateTypeConverter
import com.velralia.core.room.converter.LocaleTypeConverter
import kotlinx.coroutines.flow.Flow
import java.util.Date
import java.util.Locale
import kotlin.reflect.KClass

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class StickerPackExternalDao_Impl(
  __db: RoomDatabase,
) : StickerPackExternalDao() {
  /**
   * Database that supplies connections to every method; it is set once in init and never replaced.
   */
  private val __db: RoomDatabase

  /**
   * Shared by every insert, so the SQL text and the binding logic are created only once.
   */
  private val __insertAdapterOfStickerPackExternalRoom: EntityInsertAdapter<StickerPackExternalRoom>
  init {
    this.__db = __db
    this.__insertAdapterOfStickerPackExternalRoom = object : EntityInsertAdapter<StickerPackExternalRoom>() {
      // OR ABORT means a constraint conflict, such as a repeated unique key, undoes this statement
      // and throws, so an existing row is not overwritten. The seven placeholders match bind
      // positions 1 to 7 in column order.
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `sticker_pack_external` (`id`,`name`,`locale`,`style`,`is_premium`,`created_at`,`stickers`) VALUES (?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: StickerPackExternalRoom) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.name)
        // The converter result may be null, so positions 3, 4 and 6 fall back to bindNull instead
        // of binding text or a number.
        val _tmp: String? = LocaleTypeConverter.toLanguageTag(entity.locale)
        if (_tmp == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmp)
        }
        val _tmp_1: String? = FaceStyleTypeConverter.toLanguageTag(entity.style)
        if (_tmp_1 == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmp_1)
        }
        // SQLite has no boolean type: true is stored as 1 and false as 0, and the readers below
        // treat any nonzero value as true.
        val _tmp_2: Int = if (entity.isPremium) 1 else 0
        statement.bindLong(5, _tmp_2.toLong())
        val _tmp_3: Long? = DateTypeConverter.toTimestamp(entity.createdAt)
        if (_tmp_3 == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmp_3)
        }
        statement.bindText(7, entity.stickers)
      }
    }
  }

  /**
   * Runs as a write (read-only false) inside a transaction. The suspend call returns once the row
   * is inserted, or throws on a conflict.
   */
  public override suspend fun insertStickerPack(stickerPack: StickerPackExternalRoom): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfStickerPackExternalRoom.insert(_connection, stickerPack)
  }

  public override fun selectStickerPacksFlow(faceStyle: FaceStyle): Flow<List<StickerPackExternalRoom>> {
    // Newest packs come first: a pack created at timestamp 2000 is listed before one created at
    // 1000.
    val _sql: String = "SELECT * FROM sticker_pack_external WHERE style = ? ORDER BY created_at DESC"
    // createFlow watches sticker_pack_external and runs this block again after each change to that
    // table, emitting a fresh list each time.
    return createFlow(__db, false, arrayOf("sticker_pack_external")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // The style is bound with the same converter used on insert, so the comparison is against
        // the stored text form.
        val _tmpFaceStyle: String? = FaceStyleTypeConverter.toLanguageTag(faceStyle)
        if (_tmpFaceStyle == null) {
          _stmt.bindNull(1)
        } else {
          _stmt.bindText(1, _tmpFaceStyle)
        }
        // Indexes are resolved by name once per query because SELECT * returns columns in
        // table-schema order. A missing column throws before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfLocale: Int = getColumnIndexOrThrow(_stmt, "locale")
        val _columnIndexOfStyle: Int = getColumnIndexOrThrow(_stmt, "style")
        val _columnIndexOfIsPremium: Int = getColumnIndexOrThrow(_stmt, "is_premium")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        val _columnIndexOfStickers: Int = getColumnIndexOrThrow(_stmt, "stickers")
        val _result: MutableList<StickerPackExternalRoom> = mutableListOf()
        // When no rows match, the loop never runs and the flow emits an empty list, not null.
        while (_stmt.step()) {
          val _item: StickerPackExternalRoom
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpLocale: Locale?
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfLocale)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfLocale)
          }
          _tmpLocale = LocaleTypeConverter.toLocale(_tmp)
          // A null locale column, or a value the converter maps to null, throws
          // IllegalStateException. That fails the whole emission, not just this row.
          if (_tmpLocale == null) {
            error("Expected NON-NULL 'java.util.Locale', but it was NULL.")
          }
          val _tmpStyle: FaceStyle?
          val _tmp_1: String?
          if (_stmt.isNull(_columnIndexOfStyle)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfStyle)
          }
          _tmpStyle = FaceStyleTypeConverter.toLocale(_tmp_1)
          if (_tmpStyle == null) {
            error("Expected NON-NULL 'com.velralia.core.`data`.FaceStyle', but it was NULL.")
          }
          val _tmpIsPremium: Boolean
          val _tmp_2: Int
          // Any nonzero stored value reads as true: 2 gives true and 0 gives false.
          _tmp_2 = _stmt.getLong(_columnIndexOfIsPremium).toInt()
          _tmpIsPremium = _tmp_2 != 0
          val _tmpCreatedAt: Date?
          val _tmp_3: Long?
          if (_stmt.isNull(_columnIndexOfCreatedAt)) {
            _tmp_3 = null
          } else {
            _tmp_3 = _stmt.getLong(_columnIndexOfCreatedAt)
          }
          _tmpCreatedAt = DateTypeConverter.toDate(_tmp_3)
          if (_tmpCreatedAt == null) {
            error("Expected NON-NULL 'java.util.Date', but it was NULL.")
          }
          val _tmpStickers: String
          _tmpStickers = _stmt.getText(_columnIndexOfStickers)
          _item = StickerPackExternalRoom(_tmpId,_tmpName,_tmpLocale,_tmpStyle,_tmpIsPremium,_tmpCreatedAt,_tmpStickers)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally releases the prepared statement even when one of the null checks
        // above throws.
        _stmt.close()
      }
    }
  }

  public override suspend fun selectStickerPackWithId(stickerPackId: String): StickerPackExternalRoom? {
    val _sql: String = "SELECT * FROM sticker_pack_external WHERE id = ?"
    // Read-only and without a transaction, since this method issues a single SELECT.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, stickerPackId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfLocale: Int = getColumnIndexOrThrow(_stmt, "locale")
        val _columnIndexOfStyle: Int = getColumnIndexOrThrow(_stmt, "style")
        val _columnIndexOfIsPremium: Int = getColumnIndexOrThrow(_stmt, "is_premium")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        val _columnIndexOfStickers: Int = getColumnIndexOrThrow(_stmt, "stickers")
        val _result: StickerPackExternalRoom?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpLocale: Locale?
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfLocale)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfLocale)
          }
          _tmpLocale = LocaleTypeConverter.toLocale(_tmp)
          // Same rule as in the flow query: a null locale, style or date throws instead of
          // returning a partial entity.
          if (_tmpLocale == null) {
            error("Expected NON-NULL 'java.util.Locale', but it was NULL.")
          }
          val _tmpStyle: FaceStyle?
          val _tmp_1: String?
          if (_stmt.isNull(_columnIndexOfStyle)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfStyle)
          }
          _tmpStyle = FaceStyleTypeConverter.toLocale(_tmp_1)
          if (_tmpStyle == null) {
            error("Expected NON-NULL 'com.velralia.core.`data`.FaceStyle', but it was NULL.")
          }
          val _tmpIsPremium: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsPremium).toInt()
          _tmpIsPremium = _tmp_2 != 0
          val _tmpCreatedAt: Date?
          val _tmp_3: Long?
          if (_stmt.isNull(_columnIndexOfCreatedAt)) {
            _tmp_3 = null
          } else {
            _tmp_3 = _stmt.getLong(_columnIndexOfCreatedAt)
          }
          _tmpCreatedAt = DateTypeConverter.toDate(_tmp_3)
          if (_tmpCreatedAt == null) {
            error("Expected NON-NULL 'java.util.Date', but it was NULL.")
          }
          val _tmpStickers: String
          _tmpStickers = _stmt.getText(_columnIndexOfStickers)
          _result = StickerPackExternalRoom(_tmpId,_tmpName,_tmpLocale,_tmpStyle,_tmpIsPremium,_tmpCreatedAt,_tmpStickers)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun hasStickerPack(stickerPackId: String): Boolean {
    // EXISTS yields one row holding 1 or 0, so column 0 is read by position without a name lookup.
    val _sql: String = "SELECT EXISTS(SELECT * FROM sticker_pack_external WHERE id = ?)"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, stickerPackId)
        val _result: Boolean
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp != 0
        } else {
          // If step finds no row, the pack is reported as absent.
          _result = false
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteStickerPackWithId(stickerPackId: String): Unit {
    val _sql: String = "DELETE FROM sticker_pack_external WHERE id = ?"
    // Runs as a write inside a transaction. An id that matches nothing deletes zero rows and
    // completes without error.
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, stickerPackId)
        // The Boolean from step is not used, since DELETE produces no result rows.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Reports no converter classes that the database must be given, since the converters used here
     * are called directly through their type names.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
