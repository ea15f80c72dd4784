package com.velralia.core.data.room.dao

import androidx.room.Dao
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.room.entity.StickerPackLocalRoom
import io.reactivex.Observable

/**
 * Sticker packs the user made.
 */
@Dao
abstract class StickerPackLocalDao {

    abstract fun insertStickerPack(stickerPack: StickerPackLocalRoom)

    // Packs of one face style, newest first
    abstract fun selectStickerPacksObservable(faceStyle: FaceStyle): Observable<List<StickerPackLocalRoom>>

    abstract fun selectStickerPackWithId(stickerPackId: Long): StickerPackLocalRoom?

    abstract fun deleteStickerPackWithId(stickerPackId: Long)
}
