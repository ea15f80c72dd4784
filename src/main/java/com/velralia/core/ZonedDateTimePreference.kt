/*
 * Persists a nullable ZonedDateTime as two SharedPreferences entries: epoch milliseconds under the
 * given name, and the zone id under the name plus a fixed suffix. A read rebuilds the value only
 * when both entries are present and otherwise returns the default.
 */
package com.velralia.core

import android.content.SharedPreferences

import java.util.Date

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

import org.threeten.bp.DateTimeUtils
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime

/**
 * Delegated property that stores a [ZonedDateTime] in [SharedPreferences]
 * as epoch milliseconds plus a separate zone id entry.
 */
class ZonedDateTimePreference(
		private val sharedPreferences: SharedPreferences,
		private val name: String,
		private val defaultValue: ZonedDateTime?
) : ReadWriteProperty<Any, ZonedDateTime?> {

	private val nameZoneId = "${name}_zone_id_408f9221-84c8-4936-897d-231bedb3a81b"

	override fun getValue(thisRef: Any, property: KProperty<*>): ZonedDateTime? {
		val longNullable = sharedPreferences.getLong(name, -1)
		val stringNullable = sharedPreferences.getString(nameZoneId, null)

		// A -1 millisecond value or a missing zone id yields the default rather than a partial
		// value.
		if (longNullable != -1L && stringNullable != null) {
			return ZonedDateTime.ofInstant(DateTimeUtils.toInstant(Date(longNullable)), ZoneId.of(stringNullable))
		} else {
			return defaultValue
		}
	}

	override fun setValue(thisRef: Any, property: KProperty<*>, value: ZonedDateTime?) {
		if (value == null) {
			// Null writes the -1 marker and removes the zone id, so both halves read as absent.
			sharedPreferences.edit()
					.putLong(name, -1)
					.putString(nameZoneId, null)
					.apply()
		} else {
			// Only the instant and the zone id are stored, not the offset. On read, the offset is
			// recomputed from that zone's rules.
			sharedPreferences.edit()
					.putLong(name, value.toInstant().toEpochMilli())
					.putString(nameZoneId, value.zone.id)
					.apply()
		}
	}

}
