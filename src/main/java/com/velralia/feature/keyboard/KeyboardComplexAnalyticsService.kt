/*
 * Sends keyboard metadata to mira and logs a first-launch event for each host at most once per
 * calendar day. Each public method launches its work on an IO-dispatched scope and returns the Job
 * so callers can wait for it. Because the scope uses a SupervisorJob, one failed job does not
 * cancel the others. Per-host state lives in SharedPreferences under three keys built from the
 * host string. A single Mutex makes the read-compare-write sequence atomic, so concurrent calls
 * for one host cannot both log.
 */
package com.velralia.feature.keyboard

import android.content.Context.MODE_PRIVATE
import android.content.SharedPreferences
import android.view.inputmethod.InputMethodManager

import androidx.core.content.edit

import com.velralia.core.ApplicationContext
import com.velralia.core.data.repository.KeyboardMetadataRepository
import com.velralia.mira.Mira

import java.time.Instant
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.temporal.ChronoUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class KeyboardComplexAnalyticsService(
    context: ApplicationContext,
    private val repositoryKeyboardMetadata: KeyboardMetadataRepository,
    private val mira: Mira,
    private val inputMethodManager: InputMethodManager
) {

    private val packageName = context.packageName
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Opened lazily, so the first use happens on the IO thread inside the locked path.
     */
    private val sharedPreferencesKeyboardFirstLaunchedPerDay: SharedPreferences by lazy {
        context.getSharedPreferences(
            "c4fa637d-405c-4023-b60b-bbc17dbe22fe",
            MODE_PRIVATE
        )
    }
    /**
     * Shared by all hosts, so checks for different hosts also run one at a time.
     */
    private val logEventKeyboardFirstLaunchPerDayMutex = Mutex()

    fun setKeyboardSubtypeLocaleProperties(): Job {
        return coroutineScope.launch {
            val locales = repositoryKeyboardMetadata.getKeyboardSubtypeLocales()
            // The count is set first, from the same list that is passed next.
            mira.setKeyboardSubtypeLocalesCount(locales.size)
            mira.setKeyboardSubtypeLocales(locales)
        }
    }

    fun setKeyboardSubtypeCurrentLocale(): Job {
        return coroutineScope.launch {
            //настройка текущей локали
            try {
                // Finds this app's input method and lists its enabled subtypes, including
                // implicitly selected ones; any exception is swallowed and no current locale is
                // sent.
                val subtypes = inputMethodManager
                    .inputMethodList
                    .firstOrNull { it.packageName == packageName }
                    .let { inputMethodManager.getEnabledInputMethodSubtypeList(it, true) }
                // The current locale is sent only if one enabled subtype equals the system's
                // current subtype.
                subtypes.firstOrNull {
                    it == inputMethodManager.currentInputMethodSubtype
                }?.let {
                    mira.setKeyboardSubtypeCurrent(it.locale)
                }
            } catch (e: Throwable) {
                //do nothing
            }
        }
    }

    fun logEventKeyboardFirstLaunchPerDay(host: String): Job {
        return coroutineScope.launch {
            logEventKeyboardFirstLaunchPerDayMutex.withLock {
                logEventKeyboardFirstLaunchPerDayProtected(host)
            }
        }
    }

    /**
     * Must run with the mutex held, since it reads and then rewrites the same keys.
     */
    private fun logEventKeyboardFirstLaunchPerDayProtected(host: String) {
        val hasHostRecordKey = "has_host_record_$host"
        val zonedDateTimeKey = "zoned_date_time_epoch_$host"
        val zonedDateTimeZoneIdKey = "zoned_date_time_zone_id_$host"

        val hasHostRecord =
            sharedPreferencesKeyboardFirstLaunchedPerDay.getBoolean(hasHostRecordKey, false)
        val nowZonedDateTime = ZonedDateTime.now()

        // First time a host is seen: store the current instant and zone, then log.
        if (!hasHostRecord) {
            sharedPreferencesKeyboardFirstLaunchedPerDay.edit {
                putBoolean(hasHostRecordKey, true)
                putLong(zonedDateTimeKey, nowZonedDateTime.toInstant().epochSecond)
                putString(zonedDateTimeZoneIdKey, nowZonedDateTime.zone.id)
            }
            mira.logEventKeyboardFirstLaunchPerDay(host)
        } else {
            // Missing values fall back to epoch second 0 and the system default zone.
            val zonedDateTimeEpoch =
                sharedPreferencesKeyboardFirstLaunchedPerDay.getLong(zonedDateTimeKey, 0L)
            val prevZoneDateTimeZoneIdRaw = sharedPreferencesKeyboardFirstLaunchedPerDay.getString(
                zonedDateTimeZoneIdKey, ZoneId.systemDefault().id
            )
            val prevZonedDateTimeZoneId: ZoneId = ZoneId.of(prevZoneDateTimeZoneIdRaw)
            // Rebuilds the previous launch in the zone it was recorded in, so it is compared by
            // calendar day.
            val prevNowZonedDateTime = ZonedDateTime.ofInstant(
                Instant.ofEpochSecond(zonedDateTimeEpoch),
                prevZonedDateTimeZoneId
            )
            // Both times are cut to midnight, so this counts calendar-day boundaries: 23:50 then
            // 00:10 the next day gives 1, while 08:00 and 20:00 on one day give 0.
            val diff = ChronoUnit.DAYS.between(
                prevNowZonedDateTime.truncatedTo(ChronoUnit.DAYS),
                nowZonedDateTime.truncatedTo(ChronoUnit.DAYS)
            )

            // A clock set backwards gives a negative diff, so nothing is logged and the stored
            // record stays as it was.
            if (diff >= 1L) {
                sharedPreferencesKeyboardFirstLaunchedPerDay.edit {
                    putBoolean(hasHostRecordKey, true)
                    putLong(zonedDateTimeKey, nowZonedDateTime.toInstant().epochSecond)
                    putString(zonedDateTimeZoneIdKey, nowZonedDateTime.zone.id)
                }
                mira.logEventKeyboardFirstLaunchPerDay(host)
            }
        }
    }
}
