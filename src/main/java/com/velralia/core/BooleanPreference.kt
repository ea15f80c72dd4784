/*
 * Backs a Boolean property with SharedPreferences, reading and writing the store on each access.
 */
package com.velralia.core

import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A Boolean in [SharedPreferences] under [name], [defaultValue] until first written.
 */
class BooleanPreference(
    private val sharedPreferences: SharedPreferences,
    private val name: String,
    private val defaultValue: Boolean
) : ReadWriteProperty<Any, Boolean> {

    override fun getValue(thisRef: Any, property: KProperty<*>): Boolean =
        sharedPreferences.getBoolean(name, defaultValue)

    override fun setValue(thisRef: Any, property: KProperty<*>, value: Boolean) {
        // apply changes the in-memory value at once and writes to disk in the background, so the
        // next getValue already sees it.
        sharedPreferences.edit().putBoolean(name, value).apply()
    }
}
