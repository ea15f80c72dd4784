/*
 * A Timber tree that writes log calls without a throwable to the Crashlytics log as text. Each
 * line is prefixed with a one-letter priority, followed by the tag when one is present. Calls that
 * carry a throwable are dropped by this tree.
 */
package com.velralia.app.timber

import android.content.Context
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.kodein
import org.kodein.di.generic.instance
import timber.log.Timber

class CrashlyticsLogTree(context: Context) : Timber.Tree(), KodeinAware {

    override val kodein: Kodein by kodein(context)

    private val firebaseCrashlytics: FirebaseCrashlytics by instance()

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        if (t != null) {
            return
        }

        val priorityString = getPriorityString(priority)

        // Log.WARN with tag "Net" and message "timeout" gives "[W] [Net] timeout"; with no tag it
        // gives "[W] timeout".
        if (tag != null) {
            firebaseCrashlytics.log("[$priorityString] [$tag] $message")
        } else {
            firebaseCrashlytics.log("[$priorityString] $message")
        }
    }

    private fun getPriorityString(priority: Int): String {
        // Maps android.util.Log levels to single letters; any other value gives "U".
        return when(priority) {
            Log.VERBOSE -> "V"
            Log.DEBUG -> "D"
            Log.INFO -> "I"
            Log.WARN -> "W"
            Log.ERROR -> "E"
            Log.ASSERT -> "A"

            else -> "U"
        }
    }
}
