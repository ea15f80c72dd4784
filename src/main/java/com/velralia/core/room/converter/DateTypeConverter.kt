/*
 * Room converts Date columns through these two static functions, storing epoch milliseconds as a
 * Long and mapping null to null in both directions.
 */
package com.velralia.core.room.converter

import androidx.room.TypeConverter
import java.util.Date

class DateTypeConverter {

    companion object {

        @TypeConverter
        @JvmStatic
        fun toDate(timestamp: Long?): Date? {
            return if (timestamp == null) null else Date(timestamp)
        }

        @TypeConverter
        @JvmStatic
        fun toTimestamp(date: Date?): Long? {
            return date?.time
        }
    }
}
