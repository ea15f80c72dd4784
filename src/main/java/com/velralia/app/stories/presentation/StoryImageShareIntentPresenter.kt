package com.velralia.app.stories.presentation

import android.app.PendingIntent
import android.content.Intent
import com.velralia.app.stories.R
import com.velralia.app.stories.ShareStoryBroadcastReceiver
import com.velralia.core.ApplicationContext
import com.velralia.core.IntentService
import com.velralia.feature.backgroundselector.BackgroundImageSource

class StoryImageShareIntentPresenter(
    private val context: ApplicationContext,
    private val useCaseLogShareStoryResult: LogShareStoryResultUseCase,
    private val managerIntent: IntentService
) {

    suspend fun shareImageWithIntent(
        intent: Intent,
        backgroundType: BackgroundImageSource,
        numberOfStickers: Int
    ) {
        // Request code 0 and FLAG_UPDATE_CURRENT make every share reuse one pending intent, and
        // its extras are overwritten with the latest arguments.
        val receiverIntent = useCaseLogShareStoryResult.createBroadcastReceiverIntent(
            context = context,
            cls = ShareStoryBroadcastReceiver::class.java,
            backgroundImageSource = backgroundType,
            numberOfStickers = numberOfStickers
        )

        // The chooser fills in the chosen component, so the pending intent has to be mutable.
        val pendingReceiverIntent = PendingIntent.getBroadcast(
            context,
            0,
            receiverIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        )

        // When the user picks a target, the sender fires ShareStoryBroadcastReceiver with
        // EXTRA_CHOSEN_COMPONENT.
        val chooser = Intent.createChooser(
            intent,
            context.getString(R.string.story_sharing_title),
            pendingReceiverIntent.intentSender
        )

        // Because intent will be used from non-activity context we need to add special flag which
        // describes that intent starts from non-activity context.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        context.startActivity(chooser)
    }
}
