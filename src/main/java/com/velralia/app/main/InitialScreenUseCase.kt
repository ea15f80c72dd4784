/*
 * Picks the first screen: main, carrying any deep link, when profile storage allows moving there;
 * otherwise startup, where the link is not passed on.
 */
package com.velralia.app.main

import android.net.Uri
import com.velralia.core.ActivityNavigator
import com.velralia.core.ProfileStorage

class InitialScreenUseCase(
    private val navigatorActivity: ActivityNavigator,
    private val profileStorage: ProfileStorage,
) {

    fun navigateToInitialScreen(deeplink: Uri? = null) {
        if (profileStorage.isAllowedMoveToMainScreen()) {
            navigatorActivity.navigateToMain(false, deeplink)
        } else {
            navigatorActivity.navigateToStartup()
        }
    }
}
