/*
 * Keeps packs imported from shared links, each tagged with a face style. The insert, the
 * single-pack read, the existence check and the delete suspend, while selectStickerPacksFlow
 * returns a Flow that emits a new list whenever sticker_pack_external changes.
 */
package com.velralia.core.data.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.room.entity.StickerPackExternalRoom
import kotlinx.coroutines.flow.Flow

/**
 * Packs imported from shared links (sticker_pack_external).
 */
@Dao
abstract class StickerPackExternalDao {

    @Insert
    abstract suspend fun insertStickerPack(stickerPack: StickerPackExternalRoom)

    // Packs of one face style, newest first
    @Query("SELECT * FROM sticker_pack_external WHERE style = :faceStyle ORDER BY created_at DESC")
    abstract fun selectStickerPacksFlow(faceStyle: FaceStyle): Flow<List<StickerPackExternalRoom>>

    @Query("SELECT * FROM sticker_pack_external WHERE id = :stickerPackId")
    abstract suspend fun selectStickerPackWithId(stickerPackId: String): StickerPackExternalRoom?

    @Query("SELECT EXISTS(SELECT * FROM sticker_pack_external WHERE id = :stickerPackId)")
    abstract suspend fun hasStickerPack(stickerPackId: String): Boolean

    /**
     * Deleting an id with no row changes nothing.
     */
    @Query("DELETE FROM sticker_pack_external WHERE id = :stickerPackId")
    abstract suspend fun deleteStickerPackWithId(stickerPackId: String)
}
