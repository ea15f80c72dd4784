/*
 * Stores and reads rows of the sticker_pack_exported table, each holding an id, a name, a locale
 * and a target, through the given RoomDatabase. Inserts go through one insert adapter, built in
 * init, that binds an entity to four placeholders. Both selects prepare a statement, bind one
 * parameter, look up column indexes by name, then step through the rows and rebuild entities.
 * Locale and target are turned into text and back by LocaleTypeConverter and
 * StickerPackExportedTargetConverter. Every call runs inside performSuspending: selects as
 * read-only without a transaction, and the insert as a write inside a transaction.
 */
package com.velralia.core.`data`.room.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.velralia.core.`data`.StickerPackExportedTarget
import com.velralia.core.`data`.room.converter.StickerPackExportedTargetConverter
import com.velralia.core.`data`.room.entity.StickerPackExportedRoom
import com.velralia.core.room.converter.LocaleTypeConverter

import java.util.Locale

import kotlin.reflect.KClass

/**
 * Implements StickerPackExportedDao on top of the supplied database, which every method uses for
 * its connection.
 */
@Suppress("ktlint", "class-signature", "function-signature", "property-signature")
public class StickerPackExportedDao_Impl(__db: RoomDatabase) : StickerPackExportedDao() {
  private val __db: RoomDatabase

  /**
   * Built once in init and reused by every insertStickerPack call; it holds the insert SQL and the
   * mapping of entity fields to its placeholders.
   */
  private val __insertAdapterOfStickerPackExportedRoom: EntityInsertAdapter<StickerPackExportedRoom>
  init {
    this.__db = __db
    this.__insertAdapterOfStickerPackExportedRoom = object : EntityInsertAdapter<StickerPackExportedRoom>() {
      // With OR ABORT, a constraint violation such as a duplicate key fails the statement with an
      // error instead of replacing or skipping the existing row.
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `sticker_pack_exported` (`id`,`name`,`locale`,`target`) VALUES (?,?,?,?)"

      // Slots are 1-based and follow the column order in the query: 1 id, 2 name, 3 locale, 4
      // target. When a converter returns null, SQL NULL is written in place of text.
      protected override fun bind(statement: SQLiteStatement, entity: StickerPackExportedRoom) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.name)
        val _tmp: String? = LocaleTypeConverter.toLanguageTag(entity.locale)
        if (_tmp == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmp)
        }
        val _tmp_1: String? = StickerPackExportedTargetConverter.toName(entity.target)
        if (_tmp_1 == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmp_1)
        }
      }
    }
  }

  /**
   * Runs as a write inside a transaction, so the insert either completes or throws; no row id is
   * returned.
   */
  public override suspend fun insertStickerPack(stickerPack: StickerPackExportedRoom) {
    return performSuspending(__db, false, true) { _connection ->
      __insertAdapterOfStickerPackExportedRoom.insert(_connection, stickerPack)
    }
  }

  public override suspend fun selectStickerPack(stickerPackId: String?): StickerPackExportedRoom? {
    return performSuspending(__db, true, false) { _connection ->
      val _sql: String = "SELECT * FROM sticker_pack_exported WHERE id = ?"
      _connection.prepare(_sql).use { _stmt ->
        var _argIndex: Int = 1
        // A null id is bound as SQL NULL, and since `id = NULL` never holds in SQL, no row matches
        // and the method returns null.
        if (stickerPackId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, stickerPackId)
        }
        // Indexes are resolved by name because SELECT * takes its column order from the table
        // schema; a missing column throws before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfLocale: Int = getColumnIndexOrThrow(_stmt, "locale")
        val _columnIndexOfTarget: Int = getColumnIndexOrThrow(_stmt, "target")
        val _result: StickerPackExportedRoom?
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
          // A NULL column and a value that the converter maps to null both reach error(), which
          // throws IllegalStateException, so the query fails instead of returning the row.
          val _tmp_1: Locale? = LocaleTypeConverter.toLocale(_tmp)
          if (_tmp_1 == null) {
            error("Expected NON-NULL 'java.util.Locale', but it was NULL.")
          } else {
            _tmpLocale = _tmp_1
          }
          val _tmpTarget: StickerPackExportedTarget?
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfTarget)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfTarget)
          }
          // The target follows the same rule as the locale: a missing or unconvertible value
          // throws rather than yielding a row.
          val _tmp_3: StickerPackExportedTarget? = StickerPackExportedTargetConverter.toTarget(_tmp_2)
          if (_tmp_3 == null) {
            error("Expected NON-NULL 'com.velralia.core.`data`.StickerPackExportedTarget', but it was NULL.")
          } else {
            _tmpTarget = _tmp_3
          }
          _result = StickerPackExportedRoom(
            id = _tmpId,
            name = _tmpName,
            locale = _tmpLocale,
            target = _tmpTarget,
          )
        } else {
          _result = null
        }
        _result
      }
    }
  }

  /**
   * Returns every row whose stored target text equals the converter's name for target, or an empty
   * list when none match.
   */
  public override suspend fun selectStickerPacks(target: StickerPackExportedTarget): List<StickerPackExportedRoom> {
    return performSuspending(__db, true, false) { _connection ->
      val _sql: String = "SELECT * FROM sticker_pack_exported WHERE target = ?"
      _connection.prepare(_sql).use { _stmt ->
        var _argIndex: Int = 1
        // This uses the same toName as the insert adapter, so stored and queried values match only
        // when both produce the same text.
        val _tmp: String? = StickerPackExportedTargetConverter.toName(target)
        if (_tmp == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, _tmp)
        }
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfLocale: Int = getColumnIndexOrThrow(_stmt, "locale")
        val _columnIndexOfTarget: Int = getColumnIndexOrThrow(_stmt, "target")
        val _result: MutableList<StickerPackExportedRoom> = mutableListOf()
        // Each step yields one row and the loop ends when step returns false. A row with an
        // unusable locale or target throws, and the rows collected before it are lost.
        while (_stmt.step()) {
          val _item: StickerPackExportedRoom
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpLocale: Locale?
          val _tmp_1: String?
          if (_stmt.isNull(_columnIndexOfLocale)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfLocale)
          }
          val _tmp_2: Locale? = LocaleTypeConverter.toLocale(_tmp_1)
          if (_tmp_2 == null) {
            error("Expected NON-NULL 'java.util.Locale', but it was NULL.")
          } else {
            _tmpLocale = _tmp_2
          }
          val _tmpTarget: StickerPackExportedTarget?
          val _tmp_3: String?
          if (_stmt.isNull(_columnIndexOfTarget)) {
            _tmp_3 = null
          } else {
            _tmp_3 = _stmt.getText(_columnIndexOfTarget)
          }
          val _tmp_4: StickerPackExportedTarget? = StickerPackExportedTargetConverter.toTarget(_tmp_3)
          if (_tmp_4 == null) {
            error("Expected NON-NULL 'com.velralia.core.`data`.StickerPackExportedTarget', but it was NULL.")
          } else {
            _tmpTarget = _tmp_4
          }
          _item = StickerPackExportedRoom(
            id = _tmpId,
            name = _tmpName,
            locale = _tmpLocale,
            target = _tmpTarget,
          )
          _result.add(_item)
        }
        _result
      }
    }
  }

  public companion object {
    /**
     * No converter classes are listed, because this code calls the converters directly by name.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
