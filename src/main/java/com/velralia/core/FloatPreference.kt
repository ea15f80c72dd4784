/*
 * Float property delegate that stores its value in SharedPreferences under a fixed key.
 */
package com.velralia.core

import android.content.SharedPreferences
import kotlin.reflect.KProperty
import kotlin.properties.ReadWriteProperty

/**
 * Делегат вокруг SharedPreferences. При чтении/записи использует имя и значение, хранимое в полях
 */
private class FloatPreference(
        private val sharedPreferences: SharedPreferences,
        private val name: String,
        private val defaultValue: Float
) : ReadWriteProperty<Any, Float> {

    override fun getValue(thisRef: Any, property: KProperty<*>): Float {
        // The key is name, not the property's own name; defaultValue is returned while the key is
        // absent.
        return sharedPreferences.getFloat(name, defaultValue)
    }

    override fun setValue(thisRef: Any, property: KProperty<*>, value: Float) {
        // apply writes to disk in the background, but the new value is visible to getValue at
        // once.
        sharedPreferences.edit().putFloat(name, value).apply()
    }
}
