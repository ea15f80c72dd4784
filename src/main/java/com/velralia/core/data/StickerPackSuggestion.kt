package com.velralia.core.data

import android.content.Context

import com.velralia.core.data.repository.StringRepository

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
