/*
 * Delegated property that keeps a nullable Date in SharedPreferences as epoch milliseconds, with
 * -1 marking that no date is set.
 */
package com.velralia.core

import android.content.SharedPreferences
import java.util.Date
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class DatePreference(
    private val sharedPreferences: SharedPreferences,
    private val name: String,
    private val defaultValue: Date?
) :
    ReadWriteProperty<Any, Date?> {

    override fun getValue(thisRef: Any, property: KProperty<*>): Date? {
        val value = sharedPreferences.getLong(name, -1)
        // Because null is written as -1, reading it back gives defaultValue rather than null.
        return if (value == -1L) defaultValue else Date(value)
    }

    override fun setValue(thisRef: Any, property: KProperty<*>, value: Date?) =
        sharedPreferences.edit().putLong(name, value?.time ?: -1).apply()
}
