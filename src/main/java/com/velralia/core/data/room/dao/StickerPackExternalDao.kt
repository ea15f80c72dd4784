package com.velralia.core.data.room.dao

import androidx.room.Dao
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.room.entity.StickerPackExternalRoom
import kotlinx.coroutines.flow.Flow

/**
 * Packs imported from shared links (sticker_pack_external).
 */
@Dao
abstract class StickerPackExternalDao {

    abstract suspend fun insertStickerPack(stickerPack: StickerPackExternalRoom)

    // Packs of one face style, newest first
    abstract fun selectStickerPacksFlow(faceStyle: FaceStyle): Flow<List<StickerPackExternalRoom>>

    abstract suspend fun selectStickerPackWithId(stickerPackId: String): StickerPackExternalRoom?

    abstract suspend fun hasStickerPack(stickerPackId: String): Boolean

    abstract suspend fun deleteStickerPackWithId(stickerPackId: String)
}
