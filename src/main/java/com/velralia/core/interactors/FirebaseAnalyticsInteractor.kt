/*
 * Logs sign-up and logout events to Firebase Analytics through an injected FirebaseAnalytics
 * instance; sign-up carries the method and a success flag, logout carries no parameters.
 */
package com.velralia.core.interactors

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

class FirebaseAnalyticsInteractor(
    private val firebaseAnalytics: FirebaseAnalytics
) {

    private object ContentType {
        const val STICKER = "sticker"
    }

    private object Event {
        const val LOGOUT = "logout"
    }

    fun logSignUp(method: String, success: Boolean) {
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, Bundle().apply {
            putString(FirebaseAnalytics.Param.METHOD, method)
            // The flag is stored as an int, so true becomes 1 and false becomes 0.
            putInt("success", if (success) 1 else 0)
        })
    }

    fun logLogout() {
        firebaseAnalytics.logEvent(Event.LOGOUT, null)
    }

}
