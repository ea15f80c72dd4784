/*
 * Declares Room access to packs the user made, keyed by a numeric id and filtered by face style.
 * Saving a pack with an existing id replaces that row, selectStickerPacksObservable emits a new
 * list on each change to sticker_pack_local, and the lookup and delete block the calling thread.
 */
package com.velralia.core.data.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.room.entity.StickerPackLocalRoom
import io.reactivex.Observable

/**
 * Sticker packs the user made.
 */
@Dao
abstract class StickerPackLocalDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertStickerPack(stickerPack: StickerPackLocalRoom)

    // Packs of one face style, newest first
    @Query("SELECT * FROM sticker_pack_local WHERE style = :faceStyle ORDER BY created_at DESC")
    abstract fun selectStickerPacksObservable(faceStyle: FaceStyle): Observable<List<StickerPackLocalRoom>>

    @Query("SELECT * FROM sticker_pack_local WHERE id = :stickerPackId")
    abstract fun selectStickerPackWithId(stickerPackId: Long): StickerPackLocalRoom?

    @Query("DELETE FROM sticker_pack_local WHERE id = :stickerPackId")
    abstract fun deleteStickerPackWithId(stickerPackId: Long)
}
