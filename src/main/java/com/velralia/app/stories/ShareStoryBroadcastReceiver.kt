package com.velralia.app.stories

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.velralia.app.stories.presentation.LogShareStoryResultUseCase
import org.kodein.di.android.closestDI
import org.kodein.di.instance

class ShareStoryBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Dependencies are resolved per broadcast from the receiving context's DI container.
        val di by closestDI(context)
        val useCaseLogShareStoryResult by di.instance<LogShareStoryResultUseCase>()

        useCaseLogShareStoryResult.logFromBroadcastReceiver(intent)
    }
}
