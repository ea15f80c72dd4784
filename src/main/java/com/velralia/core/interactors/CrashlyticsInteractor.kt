/*
 * Passes a user identifier, null included, straight through to Crashlytics.
 */
package com.velralia.core.interactors

import com.crashlytics.android.Crashlytics

class CrashlyticsInteractor {

    fun setUserIdentifier(userIdentifier: String?) {
        Crashlytics.setUserIdentifier(userIdentifier)
    }

}
