/*
 * List<Int> property delegate that stores the list as a JSON string in SharedPreferences,
 * converted by a Moshi adapter.
 */
package com.velralia.core

import android.content.SharedPreferences
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Types
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Делегат вокруг SharedPreferences. При чтении/записи использует имя и значение, хранимое в полях
 */
private class IntListPreference(
        private val sharedPreferences: SharedPreferences,
        private val name: String,
        private val defaultValue: List<Int>
) : ReadWriteProperty<Any, List<Int>> {

    private companion object {

        /**
         * Built once from mirrorMoshi; the element type is boxed Integer, because Java generic
         * type arguments must be reference types.
         */
        val adapter: JsonAdapter<List<Int>> = mirrorMoshi.adapter<List<Int>>(
                Types.newParameterizedType(List::class.java, Int::class.javaObjectType)
        )
    }

    override fun getValue(thisRef: Any, property: KProperty<*>): List<Int> {
        val json = sharedPreferences.getString(name, null)
        // A missing key gives defaultValue, and so does a stored JSON null, through the elvis
        // below.
        return if (json == null) {
            defaultValue
        } else {
            adapter.fromJson(json) ?: defaultValue
        }
    }

    override fun setValue(thisRef: Any, property: KProperty<*>, value: List<Int>) {
        // For example, listOf(1, 2) is stored as the string [1,2].
        val json = adapter.toJson(value)
        sharedPreferences.edit().putString(name, json).apply()
    }
}
