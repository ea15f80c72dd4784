/*
 * Starts a prepared face share intent, either through a system chooser or directly in a named app,
 * and logs the share to analytics. When no package is given, a broadcast PendingIntent attached to
 * the chooser carries the face id, the source ordinal, the face style name and an optional
 * position, so the pick can be reported later. When a package is given, the share is logged right
 * away. A private handler reads the same extras back from an activity result, logs the event with
 * the chosen component's package, and starts the returned intent.
 */
package com.velralia.app.feature.friendmoji

import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import com.velralia.core.ApplicationContext
import com.velralia.core.IntentService
import com.velralia.core.ProfileStorage
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.mira
import com.velralia.core.exception.ActionPickActivityMissingDataComponentException
import com.velralia.core.exception.ActionPickActivityMissingDataException
import com.velralia.mira.Mira
import com.velralia.mira.MiraFaceSharedSource

class ShortFaceDynamicLinkShareUseCase(
    private val context: ApplicationContext,

    private val profileStorage: ProfileStorage,

    private val mira: Mira,

    private val serviceIntent: IntentService
) {

    @WorkerThread
    suspend fun share(intent: Intent, faceId: String, packageName: String?, from: MiraFaceSharedSource, index: Int? = null) {
        if (packageName == null) {
            // These extra keys must match the ones read back in handleActivityResultResponse.
            val actionPick = Intent(context, ShareFaceBroadcastReceiver::class.java).apply {
                putExtra("face_id", faceId)
                // The source is stored as its ordinal and read back with values()[ordinal], so the
                // enum order must match on both sides.
                putExtra("from", from.ordinal)
                putExtra("face_style_name", profileStorage.faceStyle.name)

                // The position is added only when it is known, so the reader uses hasExtra to tell
                // a missing position from a present one.
                if (index != null) {
                    putExtra("face_position", index)
                }
            }

            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, and each share
            // replaces its extras with the latest ones. FLAG_MUTABLE lets the system add the
            // chosen component.
            val pendingActionPick = PendingIntent.getBroadcast(
                context,
                0,
                actionPick,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
            )

            val chooser =
                Intent.createChooser(intent, context.getString(R.string.face_sharing_title), pendingActionPick.intentSender).apply {
                    // NEW_TASK lets the chooser start from a non-activity context such as the
                    // application context.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }

            serviceIntent.startActivity(chooser)
        } else {
            serviceIntent.startActivity(intent)
            mira.logEventFaceShared(
                faceId = faceId,
                facePosition = index,
                host = packageName,
                from = from,
                style = profileStorage.faceStyle.mira
            )
        }
    }

    @MainThread
    private fun handleActivityResultResponse(response: IntentService.ActivityResultResponse) {
        // Cancelled or failed results return early and are not logged.
        if (response.resultCode != Activity.RESULT_OK) return

        val intent = response.data
            ?: throw ActionPickActivityMissingDataException()
        val chosenComponent = intent.component
            ?: throw ActionPickActivityMissingDataComponentException()
        val packageName = chosenComponent.packageName

        // A missing face id or style name ends the handler without logging.
        val faceId = intent.getStringExtra("face_id") ?: return
        val from = MiraFaceSharedSource.values()[intent.getIntExtra("from", -1)]
        val faceIndex = if (intent.hasExtra("face_position")) {
            intent.getIntExtra("face_position", -1)
        } else {
            null
        }
        val faceStyle = intent.getStringExtra("face_style_name")?.let { FaceStyle.valueOf(it).mira } ?: return

        mira.logEventFaceShared(faceId, faceIndex, packageName, from, faceStyle)

        context.startActivity(intent)
    }

}
