/*
 * Opens the system share chooser for a character room image so that the chosen target can be
 * logged. The use case builds a broadcast intent that already stores the background image source.
 * That intent is wrapped in a PendingIntent, and its IntentSender is given to the chooser, which
 * fires it once a target is picked.
 */
package com.velralia.app.feature.characterconstructor.presentation

import android.app.PendingIntent
import android.content.Intent
import com.velralia.app.feature.characterconstructor.R
import com.velralia.app.feature.characterconstructor.domain.LogCharacterRoomImageShareResultUseCase
import com.velralia.app.feature.characterconstructor.presentation.broadcastreceivers.ShareCharacterRoomImageBroadcastReceiver
import com.velralia.core.ApplicationContext
import com.velralia.core.IntentService
import com.velralia.feature.backgroundselector.BackgroundImageSource

class CharacterRoomImageShareIntentPresenter(
    private val context: ApplicationContext,
    private val useCaseLogCharacterRoomImageShareResult: LogCharacterRoomImageShareResultUseCase,
    private val managerIntent: IntentService
) {

    suspend fun shareImageWithIntent(
        intent: Intent,
        backgroundImageSource: BackgroundImageSource
    ) {
        val broadcastReceiverIntent = useCaseLogCharacterRoomImageShareResult.createBroadcastReceiverIntent(
            context,
            ShareCharacterRoomImageBroadcastReceiver::class.java,
            backgroundImageSource
        )

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
        // extras, so each share carries its latest background image source. FLAG_MUTABLE lets the
        // chooser add EXTRA_CHOSEN_COMPONENT before broadcasting.
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            0,
            broadcastReceiverIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        )

        val chooserIntent = Intent.createChooser(intent, context.getString(R.string.share), pendingIntent.intentSender)

        // Starting an activity from a context that is not an activity requires
        // FLAG_ACTIVITY_NEW_TASK, otherwise startActivity throws.
        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(chooserIntent)
        return

        // Logging
        managerIntent.startActivityForResult(chooserIntent).data?.let { resultIntent ->
            useCaseLogCharacterRoomImageShareResult.logFromActivityResult(resultIntent, backgroundImageSource)

            context.startActivity(resultIntent)
        }
    }
}
