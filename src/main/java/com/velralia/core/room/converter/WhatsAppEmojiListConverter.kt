/*
 * Room converter that stores a whole list of WhatsAppEmoji in one column as a JSON array string.
 */
package com.velralia.core.room.converter

import androidx.room.TypeConverter
import com.velralia.core.data.WhatsAppEmoji
import com.velralia.core.mirrorMoshi
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Types

object WhatsAppEmojiListConverter {

    /**
     * The parameterized List type makes Moshi build a list adapter instead of a single-object one.
     */
    private val adapter: JsonAdapter<List<WhatsAppEmoji>> =
        mirrorMoshi.adapter(Types.newParameterizedType(List::class.java, WhatsAppEmoji::class.java))

    @TypeConverter
    @JvmStatic
    fun toWhatsAppStickersList(jsonString: String?): List<WhatsAppEmoji> {
        // Both a null column and JSON that parses to null read back as an empty list, so this
        // never returns null.
        return if (jsonString != null) adapter.fromJson(jsonString) ?: emptyList() else emptyList()
    }

    @TypeConverter
    @JvmStatic
    fun toJson(stickers: List<WhatsAppEmoji>): String {
        return adapter.toJson(stickers)
    }
}
