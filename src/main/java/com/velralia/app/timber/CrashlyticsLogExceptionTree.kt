/*
 * A Timber tree that sends only the throwable of each log call to Crashlytics as a recorded
 * exception. It ignores priority, tag and message, and calls without a throwable are ignored.
 */
package com.velralia.app.timber

import android.content.Context
import com.google.firebase.crashlytics.FirebaseCrashlytics
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.kodein
import org.kodein.di.generic.instance
import timber.log.Timber

class CrashlyticsLogExceptionTree(context: Context) : Timber.Tree(), KodeinAware {

    override val kodein: Kodein by kodein(context)

    /**
     * Resolved lazily from the context's Kodein container on first use.
     */
    private val firebaseCrashlytics: FirebaseCrashlytics by instance()

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        t?.run(firebaseCrashlytics::recordException)
    }
}
