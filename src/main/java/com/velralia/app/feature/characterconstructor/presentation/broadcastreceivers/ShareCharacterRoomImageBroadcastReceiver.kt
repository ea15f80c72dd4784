package com.velralia.app.feature.characterconstructor.presentation.broadcastreceivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.velralia.app.feature.characterconstructor.domain.LogCharacterRoomImageShareResultUseCase
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance

/**
 * Told by the share chooser which app the user picked for a character room image; logs it.
 */
class ShareCharacterRoomImageBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val kodein by closestKodein(context)
        val useCaseLogCharacterRoomImageShareResult by kodein.instance<LogCharacterRoomImageShareResultUseCase>()

        useCaseLogCharacterRoomImageShareResult.logFromBroadcastReceiver(intent)
    }
}
