package com.velralia.core.data.room.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction

@Dao
abstract class CommonDao {

    /**
     * All nine deletes run in one transaction, so the tables are emptied together or not at all.
     */
    @Transaction
    open fun clearAll() {
        clearContactFace()
        clearKeyVal()
        clearFace()
        clearCategory()
        clearEmoji()
        clearSharedItem()
        clearLocalSticker()
        clearEmojiSuggestions()
        clearContact()
    }

    @Query("DELETE FROM contactFaceTable")
    abstract fun clearContactFace()

    @Query("DELETE FROM keyValueTable")
    abstract fun clearKeyVal()

    @Query("DELETE FROM faceTable")
    abstract fun clearFace()

    @Query("DELETE FROM CategoryTable")
    abstract fun clearCategory()

    @Query("DELETE FROM emojiTable")
    abstract fun clearEmoji()

    @Query("DELETE FROM sharedItemTable")
    abstract fun clearSharedItem()

    @Query("DELETE FROM localStickerTable")
    abstract fun clearLocalSticker()

    @Query("DELETE FROM emojiSuggestionTable")
    abstract fun clearEmojiSuggestions()

    @Query("DELETE FROM contactTable")
    abstract fun clearContact()
}
