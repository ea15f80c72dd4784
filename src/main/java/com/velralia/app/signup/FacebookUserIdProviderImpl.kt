/*
 * Returns the id of the current Facebook profile, or null when none is set.
 */
package com.velralia.app.signup

import com.facebook.Profile
import com.velralia.core.analytics.FacebookUserIdProvider

class FacebookUserIdProviderImpl : FacebookUserIdProvider {

    override fun getUserId(): String? {
        return Profile.getCurrentProfile()?.id
    }
}
