package com.velralia.core.data.room.dao

import androidx.room.Dao
import com.velralia.core.data.room.entity.StickerPackSuggestionRoom
import io.reactivex.Flowable

/**
 * Suggested sticker packs, one per suggestion word.
 */
@Dao
abstract class StickerPackSuggestionDao {

    abstract fun insertStickerPackWithSuggestion(stickerPack: StickerPackSuggestionRoom)

    abstract fun updateStickerPackWithSuggestion(stickerPack: StickerPackSuggestionRoom)

    abstract fun deleteStickerPackWithSuggestion(suggestion: String)

    abstract fun deleteAllStickerPacks()

    abstract fun incrementSharesCounter(suggestion: String)

    abstract fun selectStickerPacks(): List<StickerPackSuggestionRoom>

    abstract fun selectStickerPacksFlowable(): Flowable<List<StickerPackSuggestionRoom>>

    abstract fun selectStickerPackWithSuggestion(suggestion: String): StickerPackSuggestionRoom?
}
