/*
 * Reads parse the stored string back into a UUID. When the key is absent, the default's string
 * form is parsed instead, and a null default reads as null.
 */
package com.velralia.core

import android.content.SharedPreferences

import java.util.UUID

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Delegated property that stores a [UUID] in [SharedPreferences] as a string.
 */
private class UUIDPreference(
		private val sharedPreferences: SharedPreferences,
		private val name: String,
		private val defaultValue: UUID?
) : ReadWriteProperty<Any, UUID?> {

	private val defaultValueAsString = defaultValue?.toString()

	override fun getValue(thisRef: Any, property: KProperty<*>) =
			sharedPreferences.getString(name, defaultValueAsString)?.let { UUID.fromString(it) }

	override fun setValue(thisRef: Any, property: KProperty<*>, value: UUID?) {
		// Writing null removes the key, so the next read returns the default again. apply()
		// persists in the background.
		sharedPreferences.edit().putString(name, value?.toString()).apply()
	}

}
