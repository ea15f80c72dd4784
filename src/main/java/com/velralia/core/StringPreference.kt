/*
 * Backs a nullable string property with one SharedPreferences key, read afresh on every access.
 */
package com.velralia.core

import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A String? in [SharedPreferences] under [name]; writing null removes the key.
 */
class StringPreference(
    private val sharedPreferences: SharedPreferences,
    private val name: String,
    private val defaultValue: String?
) : ReadWriteProperty<Any, String?> {

    /**
     * An absent key reads as defaultValue, so after writing null the property yields defaultValue,
     * which is not null unless defaultValue is.
     */
    override fun getValue(thisRef: Any, property: KProperty<*>): String? =
        sharedPreferences.getString(name, defaultValue)

    /**
     * apply() updates the in-memory value at once and writes to disk asynchronously.
     */
    override fun setValue(thisRef: Any, property: KProperty<*>, value: String?) {
        if (value == null) {
            sharedPreferences.edit().remove(name).apply()
        } else {
            sharedPreferences.edit().putString(name, value).apply()
        }
    }
}
