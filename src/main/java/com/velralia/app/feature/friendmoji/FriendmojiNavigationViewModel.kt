/*
 * Chooses the friendmoji flow's start screen: friendmoji once the profile has consent, otherwise
 * the consent screen.
 */
package com.velralia.app.feature.friendmoji

import androidx.lifecycle.ViewModel
import com.velralia.core.PermissionRequestsManager
import com.velralia.core.ProfileStorage

class FriendmojiNavigationViewModel(
    private val profileStorage: ProfileStorage,
    private val managerPermissionRequests: PermissionRequestsManager,
) : ViewModel() {
    enum class StartupFragment {
        Consent,
        Friendmoji
    }

    /**
     * A getter, so each read queries profile storage again.
     */
    val startupFragment: StartupFragment
        get() = when {
            profileStorage.hasFriendmojiConsent -> StartupFragment.Friendmoji
            else -> StartupFragment.Consent
        }
}
