package com.velralia.core.data.room.dao

import androidx.room.Dao
import com.velralia.core.data.StickerPackExportedTarget
import com.velralia.core.data.room.entity.StickerPackExportedRoom

/**
 * Packs exported to another app (sticker_pack_exported).
 */
@Dao
abstract class StickerPackExportedDao {

    abstract suspend fun insertStickerPack(stickerPack: StickerPackExportedRoom)

    abstract suspend fun selectStickerPack(stickerPackId: String?): StickerPackExportedRoom?

    abstract suspend fun selectStickerPacks(target: StickerPackExportedTarget): List<StickerPackExportedRoom>
}
