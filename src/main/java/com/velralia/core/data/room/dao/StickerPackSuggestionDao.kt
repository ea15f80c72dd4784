package com.velralia.core.data.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.velralia.core.data.room.entity.StickerPackSuggestionRoom
import io.reactivex.Flowable

/**
 * Suggested sticker packs, one per suggestion word.
 */
@Dao
abstract class StickerPackSuggestionDao {

    @Insert
    abstract fun insertStickerPackWithSuggestion(stickerPack: StickerPackSuggestionRoom)

    @Update
    abstract fun updateStickerPackWithSuggestion(stickerPack: StickerPackSuggestionRoom)

    @Query("DELETE FROM sticker_pack_suggestion WHERE suggestion = :suggestion")
    abstract fun deleteStickerPackWithSuggestion(suggestion: String)

    @Query("DELETE FROM sticker_pack_suggestion")
    abstract fun deleteAllStickerPacks()

    @Query("UPDATE sticker_pack_suggestion SET shares_count = shares_count + 1 WHERE suggestion = :suggestion")
    abstract fun incrementSharesCounter(suggestion: String)

    @Query("SELECT * FROM sticker_pack_suggestion")
    abstract fun selectStickerPacks(): List<StickerPackSuggestionRoom>

    @Query("SELECT * FROM sticker_pack_suggestion")
    abstract fun selectStickerPacksFlowable(): Flowable<List<StickerPackSuggestionRoom>>

    @Query("SELECT * FROM sticker_pack_suggestion WHERE suggestion = :suggestion")
    abstract fun selectStickerPackWithSuggestion(suggestion: String): StickerPackSuggestionRoom?
}
