package com.velralia.core.data.room.converter

import androidx.room.TypeConverter
import com.velralia.core.data.FaceStyle

/**
 * Stores a FaceStyle as its constant name ("KENGA"), as migrations 36->37 and 53->54 write it;
 * null stays null both ways.
 */
object FaceStyleTypeConverter {

    @TypeConverter
    @JvmStatic
    fun toLanguageTag(faceStyle: FaceStyle?): String? = faceStyle?.name

    @TypeConverter
    @JvmStatic
    fun toLocale(name: String?): FaceStyle? = name?.let { FaceStyle.valueOf(it) }
}
