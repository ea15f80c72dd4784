/*
 * Backs an Int property with SharedPreferences, reading and writing the store on each access.
 */
package com.velralia.core

import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * An Int in [SharedPreferences] under [name], [defaultValue] until first written.
 */
class IntegerPreference(
    private val sharedPreferences: SharedPreferences,
    private val name: String,
    private val defaultValue: Int
) : ReadWriteProperty<Any, Int> {

    override fun getValue(thisRef: Any, property: KProperty<*>): Int =
        sharedPreferences.getInt(name, defaultValue)

    override fun setValue(thisRef: Any, property: KProperty<*>, value: Int) {
        // apply changes the in-memory value at once and writes to disk in the background, so the
        // next getValue returns it.
        sharedPreferences.edit().putInt(name, value).apply()
    }
}
