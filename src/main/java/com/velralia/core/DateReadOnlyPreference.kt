package com.velralia.core

import android.content.SharedPreferences
import java.util.Date
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * A Date stored as epoch milliseconds under [name] (as [DatePreference] writes it); null when the
 * key is missing or holds -1.
 */
class DateReadOnlyPreference(
    private val sharedPreferences: SharedPreferences,
    private val name: String
) : ReadOnlyProperty<Any, Date?> {

    override fun getValue(thisRef: Any, property: KProperty<*>): Date? {
        val value = sharedPreferences.getLong(name, -1)
        return if (value == -1L) null else Date(value)
    }
}
