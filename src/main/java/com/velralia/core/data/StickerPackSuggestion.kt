package com.velralia.core.data

import android.content.Context

import com.velralia.core.data.repository.StringRepository

/**
 * A pack made from the stickers of one search suggestion, filed under a category; version changes
 * when its contents do.
 */
interface StickerPackSuggestion {
    val suggestion: String
    val version: String
    val iconEmotion: String
    val categoryId: String
    val isFree: Boolean
    val sharesCount: Int
}

/**
 * Looks up a localized name under the key "whatsapp_sticker_pack_" plus the suggestion, e.g.
 * "love" gives "whatsapp_sticker_pack_love".
 */
fun StickerPackSuggestion.getName(context: Context): String {
    val stringRepository = StringRepository(context)
    val nameFromStrings = stringRepository.getString("whatsapp_sticker_pack_${this.suggestion}")
    if (nameFromStrings != null) {
        return nameFromStrings
    }
    // No string for that key, so the raw suggestion text is shown.
    return this.suggestion
}
