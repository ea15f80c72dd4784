/*
 * Handles a view intent by sending the user to the initial screen, forwarding the intent's data
 * URI as a deep link when present. A notification_id extra is logged as an opened local push, but
 * only for intents that carry data.
 */
package com.velralia.app.main

import android.content.Intent
import com.velralia.mira.Mira

class IntentActionViewUseCase(
    private val useCaseInitialScreen: InitialScreenUseCase,
    private val mira: Mira,
) {

    fun handleIntent(intent: Intent) {
        val deeplink = intent.data
        if (deeplink != null) {
            val notificationId = intent.getStringExtra("notification_id")
            if (notificationId != null) {
                mira.logEventLocalPushOpened(notificationId)
            }

            useCaseInitialScreen.navigateToInitialScreen(deeplink)
        } else {
            useCaseInitialScreen.navigateToInitialScreen()
        }
    }
}
