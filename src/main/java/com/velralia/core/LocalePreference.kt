/*
 * A delegated property that stores a Locale in SharedPreferences as a language tag under the given
 * key.
 */
package com.velralia.core

import android.content.SharedPreferences
import androidx.core.content.edit
import java.util.Locale
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class LocalePreference(
    private val sharedPreferences: SharedPreferences,
    private val name: String,
    private val defaultValue: Locale
) : ReadWriteProperty<Any, Locale> {
    override fun getValue(thisRef: Any, property: KProperty<*>): Locale {
        // A missing key yields defaultValue; a stored tag such as "en-US" comes back through
        // forLanguageTag as English (United States).
        val languageTag = sharedPreferences.getString(name, null) ?: return defaultValue
        return Locale.forLanguageTag(languageTag)
    }

    override fun setValue(thisRef: Any, property: KProperty<*>, value: Locale) {
        sharedPreferences.edit {
            putString(name, value.toLanguageTag())
        }
    }
}
