/*
 * Room converter that stores a single WhatsAppEmoji as a JSON string through a Moshi adapter built
 * from mirrorMoshi; a null value or column passes through as null both ways.
 */
package com.velralia.core.room.converter

import androidx.room.TypeConverter
import com.velralia.core.data.WhatsAppEmoji
import com.velralia.core.mirrorMoshi

object WhatsAppEmojiConverter {

    private val adapter = mirrorMoshi.adapter(WhatsAppEmoji::class.java)

    @TypeConverter
    @JvmStatic
    fun toWhatsAppStickersList(jsonString: String?): WhatsAppEmoji? {
        return jsonString?.let { adapter.fromJson(it) }
    }

    @TypeConverter
    @JvmStatic
    fun toJson(sticker: WhatsAppEmoji?): String? {
        return sticker?.let { adapter.toJson(it) }
    }
}
