/*
 * Gives each notification tag a stable integer id held in private shared preferences. The first
 * request for a tag draws the next number from a persisted counter and stores it under the tag.
 */
package com.velralia.app.data.repositories

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.velralia.core.ApplicationContext
import java.util.concurrent.atomic.AtomicInteger

class LocalNotificationIdRepository(context: ApplicationContext) {

    private val sharedPreferences: SharedPreferences by lazy {
        context.getSharedPreferences(
            "b9d963b3-353c-4674-a20a-e34c44c3d5fc",
            Context.MODE_PRIVATE
        )
    }

    /**
     * Resumes from the last persisted id, or from 1 when none is stored, so the first id ever
     * issued is 2.
     */
    private val notificationIdGenerator by lazy {
        AtomicInteger(
            sharedPreferences.getInt(
                "21411b90-ccd5-47c2-82e2-4213ab004f08",
                1
            )
        )
    }

    /**
     * Synchronized so two callers missing the same tag cannot store different ids.
     */
    @Synchronized
    fun getLocalNotificationId(tag: String): Int {
        if (sharedPreferences.contains(tag)) {
            return sharedPreferences.getInt(tag, 0)
        }
        val id = generateNotificationId()

        sharedPreferences
            .edit { putInt(tag, id) }

        return id
    }

    private fun generateNotificationId(): Int {
        val id = notificationIdGenerator.incrementAndGet()

        // Saving the counter keeps ids increasing across process restarts.
        sharedPreferences.edit {
            putInt("21411b90-ccd5-47c2-82e2-4213ab004f08", id)
        }

        return id
    }
}
