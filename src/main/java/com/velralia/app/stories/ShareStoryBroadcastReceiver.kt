/*
 * Handles a broadcast by passing its intent to LogShareStoryResultUseCase for logging. The use
 * case comes from the closest Kodein container on each delivery.
 */
package com.velralia.app.stories

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.velralia.app.stories.presentation.LogShareStoryResultUseCase
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance

class ShareStoryBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val kodein by closestKodein(context)
        val useCaseLogShareStoryResult by kodein.instance<LogShareStoryResultUseCase>()

        // Both delegates resolve lazily, so this line performs the Kodein lookup before logging.
        useCaseLogShareStoryResult.logFromBroadcastReceiver(intent)
    }
}
