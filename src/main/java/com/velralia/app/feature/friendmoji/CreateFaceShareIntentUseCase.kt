/*
 * Builds an ACTION_SEND plain-text intent whose text is the message and short URL joined by a line
 * separator, optionally limited to one app package. Extras record the face id, the share source,
 * the current face style read from profile storage on each call, and an optional position.
 */
package com.velralia.app.feature.friendmoji

import android.content.Intent
import com.velralia.core.ProfileStorage
import com.velralia.core.extension.lineSeparator
import com.velralia.mira.MiraFaceSharedSource

class CreateFaceShareIntentUseCase(
    private val profileStorage: ProfileStorage,
) {

    fun createIntent(
        shortUrl: String,
        faceId: String,
        message: String,
        from: MiraFaceSharedSource,
        packageName: String? = null,
        index: Int? = null,
    ): Intent {
        return Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"

            if (packageName != null) {
                this.setPackage(packageName)
            }

            putExtra(
                Intent.EXTRA_TEXT,
                message + String.lineSeparator + shortUrl,
            )
            // NEW_TASK lets the intent be started from a context that is not an activity.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            putExtra(
                "face_id",
                faceId,
            )
            // Only the ordinal is stored, so reordering MiraFaceSharedSource changes what a stored
            // value means.
            putExtra(
                "from",
                from.ordinal,
            )
            putExtra(
                "face_style_name",
                profileStorage.faceStyle.name,
            )
            // With a null index, no face_position extra is added at all.
            if (index != null) {
                putExtra(
                    "face_position",
                    index,
                )
            }
        }
    }
}
