/*
 * Stores packs exported to another app and reads them back by id or by target; every call
 * suspends, so it must run from a coroutine.
 */
package com.velralia.core.data.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.velralia.core.data.StickerPackExportedTarget
import com.velralia.core.data.room.entity.StickerPackExportedRoom

/**
 * Packs exported to another app (sticker_pack_exported).
 */
@Dao
abstract class StickerPackExportedDao {

    @Insert
    abstract suspend fun insertStickerPack(stickerPack: StickerPackExportedRoom)

    /**
     * A null id matches no row, since id = NULL is never true, so the result is null.
     */
    @Query("SELECT * FROM sticker_pack_exported WHERE id = :stickerPackId")
    abstract suspend fun selectStickerPack(stickerPackId: String?): StickerPackExportedRoom?

    @Query("SELECT * FROM sticker_pack_exported WHERE target = :target")
    abstract suspend fun selectStickerPacks(target: StickerPackExportedTarget): List<StickerPackExportedRoom>
}
