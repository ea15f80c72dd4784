/*
 * Adds Mira extension functions that gather device and keyboard facts and record them as analytics
 * properties or events. Each one launches a coroutine on one shared IO-dispatcher scope and
 * returns its Job. The keyboard locale helpers read the input method manager. The daily-launch
 * logger keeps per-host timestamps in a private preferences file. The camera helper scans the
 * device cameras, and it and the daily-launch logger each serialize their work with their own
 * mutex.
 */
package com.velralia.app.analytics

import android.content.Context
import android.content.SharedPreferences
import android.hardware.Camera
import android.view.inputmethod.InputMethodManager
import com.velralia.app.utils.KeyboardUtils
import com.velralia.mira.Mira
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.threeten.bp.Instant
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.temporal.ChronoUnit
import timber.log.Timber

fun Mira.setKeyboardSubtypeLocaleProperties(context: Context): Job {
    return coroutineScope.launch {
        val keyboardSubtypeLocales = KeyboardUtils.getKeyboardSubtypeLocales(context)
        // The count is set from the same list that is sent next, so the two properties always
        // agree.
        setKeyboardSubtypeLocalesCount(keyboardSubtypeLocales.size)

        setKeyboardSubtypeLocales(keyboardSubtypeLocales)
    }
}

fun Mira.setKeyboardSubtypeCurrentLocale(context: Context): Job {
    return coroutineScope.launch {
        val inputMethodManager = context.getSystemService(
            Context.INPUT_METHOD_SERVICE
        ) as InputMethodManager

        val enabledInputMethods = inputMethodManager.inputMethodList
        // Picks this app's own input method entry by matching package names.
        val enabledInputMethod = enabledInputMethods.firstOrNull {
            it.packageName == context.packageName
        }

        val enabledSubtypes = inputMethodManager.getEnabledInputMethodSubtypeList(enabledInputMethod, true)
        // The current subtype counts only if it is among this app's enabled subtypes; if another
        // keyboard's subtype is active, nothing is set.
        when (val currentSubtype = enabledSubtypes.firstOrNull { it == inputMethodManager.currentInputMethodSubtype }) {
            null -> return@launch
            else -> {
                setKeyboardSubtypeCurrent(currentSubtype.locale)
            }
        }
    }
}

/**
 * One scope is shared by all these helpers, so their work runs off the main thread and callers can
 * join or cancel the returned Jobs.
 */
private val coroutineScope = CoroutineScope(Dispatchers.IO)

private var sharedPreferencesKeyboardFirstLaunchedPerDay: SharedPreferences? = null
/**
 * Caches the preferences handle in a file-level variable; this is only called inside the
 * launch-per-day mutex, so the lazy assignment is not raced.
 */
private fun Context.getSharedPreferencesKeyboardFirstLaunchedPerDay(): SharedPreferences {
    return if (sharedPreferencesKeyboardFirstLaunchedPerDay != null) {
        sharedPreferencesKeyboardFirstLaunchedPerDay!!
    } else {
        val uuid = "c4fa637d-405c-4023-b60b-bbc17dbe22fe"
        getSharedPreferences(uuid, Context.MODE_PRIVATE).also {
            sharedPreferencesKeyboardFirstLaunchedPerDay = it
        }
    }
}

private val logEventKeyboardFirstLaunchPerDayMutex = Mutex()

// Logs the event for the host at most once per calendar day.
fun Mira.logEventKeyboardFirstLaunchPerDay(context: Context, host: String): Job {
    return coroutineScope.launch {
        // The mutex makes the read, compare and write one step, so two concurrent calls for the
        // same host cannot both see the old date and log twice.
        logEventKeyboardFirstLaunchPerDayMutex.withLock {
            val sharedPreferences = context.getSharedPreferencesKeyboardFirstLaunchedPerDay()

            // Keys are suffixed with the host, so each host keeps its own record.
            val hasHostRecordName = "has_host_record_${host}"
            val zonedDateTimeEpochName = "zoned_date_time_epoch_${host}"
            val zonedDateTimeZoneIdName = "zoned_date_time_zone_id_${host}"
            val hasHostRecord = sharedPreferences.getBoolean(hasHostRecordName, false)
            val zonedDateTimeNow = ZonedDateTime.now()
            // The first call ever for a host stores the current instant and zone, then logs.
            if (!hasHostRecord) {
                sharedPreferences.edit()
                    .putBoolean(hasHostRecordName, true)
                    .putLong(zonedDateTimeEpochName, zonedDateTimeNow.toInstant().epochSecond)
                    .putString(zonedDateTimeZoneIdName, zonedDateTimeNow.zone.id)
                    .apply()

                logEventKeyboardFirstLaunchPerDay(host)
            } else {
                val zonedDateTimeEpoch = sharedPreferences.getLong(zonedDateTimeEpochName, 0)
                val zonedDateTimeZoneId = sharedPreferences.getString(zonedDateTimeZoneIdName, ZoneId.systemDefault().id)
                val zonedDateTime = ZonedDateTime
                    .ofInstant(Instant.ofEpochSecond(zonedDateTimeEpoch), ZoneId.of(zonedDateTimeZoneId))
                    .truncatedTo(ChronoUnit.DAYS)
                // Both sides are cut to midnight, so only the calendar date counts: stored 23:50
                // on one day and now 00:10 the next day gives 1 and logs, while stored 00:05 and
                // now 23:55 on the same day gives 0 and does not log.
                val days = ChronoUnit.DAYS.between(zonedDateTime, zonedDateTimeNow.truncatedTo(ChronoUnit.DAYS))

                if (days >= 1) {
                    // The stored instant moves to now, so later calls the same day compare against
                    // today and stay silent.
                    sharedPreferences.edit()
                        .putBoolean(hasHostRecordName, true)
                        .putLong(zonedDateTimeEpochName, zonedDateTimeNow.toInstant().epochSecond)
                        .putString(zonedDateTimeZoneIdName, zonedDateTimeNow.zone.id)
                        .apply()

                    logEventKeyboardFirstLaunchPerDay(host)
                }
            }
        }
    }
}

private val sendCameraFacingAnalyticsMutex = Mutex()

@Suppress("DEPRECATION")
fun Mira.sendCameraFacingAnalytics(): Job {
    return coroutineScope.launch {
        sendCameraFacingAnalyticsMutex.withLock {
            // Both flags are cleared before the scan and only ever set to true, so a device with
            // zero cameras reports neither.
            setCameraExistsBack(false)
            setCameraExistsFront(false)

            for (camera in 0 until Camera.getNumberOfCameras()) {
                val cameraInfo = Camera.CameraInfo()
                try {
                    Camera.getCameraInfo(camera, cameraInfo)
                    when (cameraInfo.facing) {
                        Camera.CameraInfo.CAMERA_FACING_BACK -> {
                            setCameraExistsBack(true)
                        }
                        Camera.CameraInfo.CAMERA_FACING_FRONT -> {
                            setCameraExistsFront(true)
                        }
                    }
                } catch (e: RuntimeException) {
                    Timber.e(e)
                }
            }
        }
    }
}
