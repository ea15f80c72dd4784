/*
 * Builds a short dynamic link for a face, turns it into a share intent, and hands that intent to
 * the share step, which either opens a system chooser or starts the intent directly. Three public
 * entry points differ only in where the face id, image and message come from: a raw id and URL, a
 * Face with its list position, or the user's own face drawn as an invite sticker for one target
 * package. All of them go through one private method. That method creates the link before the
 * progress bar appears, builds the intent while the bar is shown, and hides the bar before
 * sharing.
 */
package com.velralia.app.feature.friendmoji

import android.graphics.Color
import androidx.annotation.WorkerThread
import com.velralia.core.ApplicationContext
import com.velralia.core.data.EmojiData
import com.velralia.core.data.Face
import com.velralia.core.data.StickerData
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.data.repository.StickerImageUrlRepository
import com.velralia.core.data.repository.StringRepository
import com.velralia.core.progress.ProgressBarManager
import com.velralia.mira.MiraFaceSharedSource
import java.util.Locale

class ShareFaceUseCase(
    private val context: ApplicationContext,

    private val repositoryRemoteConfig: RemoteConfigRepository,
    private val repositoryFace: FaceRepository,
    private val repositoryString: StringRepository,
    private val managerProgressBar: ProgressBarManager,

    private val useCaseCreateShortFaceDynamicLink: CreateShortFaceDynamicLinkUseCase,
    private val useCaseCreateFaceShareIntent: CreateFaceShareIntentUseCase,
    private val serviceShortFaceDynamicLinkShare: ShortFaceDynamicLinkShareUseCase,
    private val repositoryStickerImageUrl: StickerImageUrlRepository
) {

    /**
     * With no package name, the share goes through the chooser, and no list position is recorded.
     */
    @WorkerThread
    suspend fun shareFace(faceId: String, imageUrl: String, from: MiraFaceSharedSource) {
        sendIntentWithFaceLink(
            faceId,
            imageUrl,
            repositoryString.getString(R.string.face_sharing_check_app),
            null,
            from
        )
    }

    /**
     * The face's list position becomes the index, which is carried into the share extras and the
     * analytics event.
     */
    @WorkerThread
    suspend fun shareFace(face: Face, faceIndex: Int, from: MiraFaceSharedSource) {
        sendIntentWithFaceLink(
            faceId = face.id,
            imageUri = face.iconUrl,
            message = repositoryString.getString(R.string.face_sharing_check_app),
            packageName = null,
            from = from,
            index = faceIndex
        )
    }

    @WorkerThread
    suspend fun shareFaceMyself(packageName: String, from: MiraFaceSharedSource) {
        // If the user has no own face stored, the method returns and nothing is shared.
        val face = repositoryFace.faceMyself ?: return

        // The invite sticker's emoji comes from remote config; only its id is set, the other
        // fields are empty or false. Its preview is on white with a watermark.
        val sticker = StickerData(
            faceMyself = face,
            faceFriend = null,
            emoji = EmojiData(
                repositoryRemoteConfig.inviteFriendsStickerId,
                "",
                null,
                null,
                false,
                false,
                false
            ),
            locale = Locale.getDefault()
        )

        // A non-null package name sends the intent straight to that app, so no chooser is shown.
        sendIntentWithFaceLink(
            faceId = face.id,
            imageUri = repositoryStickerImageUrl.getStickerImageUrl(sticker, hasWatermark = true, backgroundColor = Color.WHITE),
            message = context.getString(R.string.invite_friends_share_text),
            packageName = packageName,
            from = from
        )
    }

    @WorkerThread
    private suspend fun sendIntentWithFaceLink(
        faceId: String,
        imageUri: String,
        message: String,
        packageName: String?,
        from: MiraFaceSharedSource,
        index: Int? = null
    ) {
        // The link is created before the progress bar appears, so a failure here ends the call
        // without touching the bar.
        val shortDynamicLink = useCaseCreateShortFaceDynamicLink.createShortFaceDynamicLink(
            faceId = faceId,
            imageUrl = imageUri
        ).toString()

        // The handle is kept so that the same bar is hidden in the finally block.
        val progressBarHandle = managerProgressBar.show()
        val intent = try {
            useCaseCreateFaceShareIntent.createIntent(
                shortUrl = shortDynamicLink,
                faceId = faceId,
                message = message,
                from = from,
                packageName = packageName,
                index = index
            )
        } finally {
            // Runs even if createIntent throws, so the bar never stays on screen. The exception
            // still propagates, and share is skipped.
            managerProgressBar.hide(progressBarHandle)
        }

        serviceShortFaceDynamicLinkShare.share(intent, faceId, packageName, from, index)
    }

}
