package com.velralia.core.room.converter

import androidx.room.TypeConverter
import java.util.Locale

/**
 * Stores a Locale as its BCP 47 language tag ("en-US"); null stays null both ways.
 */
object LocaleTypeConverter {

    @TypeConverter
    @JvmStatic
    fun toLanguageTag(locale: Locale?): String? = locale?.toLanguageTag()

    @TypeConverter
    @JvmStatic
    fun toLocale(languageTag: String?): Locale? = languageTag?.let { Locale.forLanguageTag(it) }
}
