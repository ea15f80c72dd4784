/*
 * Room converter that stores one WhatsAppFace as a JSON string through a mirrorMoshi adapter, with
 * null passing through unchanged in both directions.
 */
package com.velralia.core.room.converter

import androidx.room.TypeConverter
import com.velralia.core.data.WhatsAppFace
import com.velralia.core.mirrorMoshi

object WhatsAppFaceConverter {

    private val adapter = mirrorMoshi.adapter(WhatsAppFace::class.java)

    @TypeConverter
    @JvmStatic
    fun toWhatsAppFace(jsonValue: String?): WhatsAppFace? {
        return jsonValue?.let { adapter.fromJson(it) }
    }

    @TypeConverter
    @JvmStatic
    fun toJson(sticker: WhatsAppFace?): String? {
        return sticker?.let { adapter.toJson(it) }
    }
}
