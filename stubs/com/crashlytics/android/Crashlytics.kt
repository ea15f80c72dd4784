// Stand-in for Fabric Crashlytics (com.crashlytics.android, a retired SDK not served by Maven
// Central): keeps the user identifier that crash reports would carry and logs it.
package com.crashlytics.android

import android.util.Log

object Crashlytics {
    /** Null until set, or when cleared */
    @Volatile
    var userIdentifier: String? = null
        private set

    @JvmStatic
    fun setUserIdentifier(identifier: String?) {
        userIdentifier = identifier
        Log.i("Crashlytics", "User identifier: $identifier")
    }
}
