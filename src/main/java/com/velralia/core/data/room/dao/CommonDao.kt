/*
 * Empties every table named in its DELETE queries; clearAll runs the nine single-table deletes in
 * a fixed order.
 */
package com.velralia.core.data.room.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction

@Dao
abstract class CommonDao {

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

    @Query("DELETE FROM contact_face")
    abstract fun clearContactFace()

    @Query("DELETE FROM keyvalue")
    abstract fun clearKeyVal()

    @Query("DELETE FROM face")
    abstract fun clearFace()

    @Query("DELETE FROM category")
    abstract fun clearCategory()

    @Query("DELETE FROM emoji")
    abstract fun clearEmoji()

    @Query("DELETE FROM shared_item")
    abstract fun clearSharedItem()

    @Query("DELETE FROM local_sticker")
    abstract fun clearLocalSticker()

    @Query("DELETE FROM emoji_suggestions")
    abstract fun clearEmojiSuggestions()

    @Query("DELETE FROM contact")
    abstract fun clearContact()
}
