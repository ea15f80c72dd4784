/*
 * Drives a character room screen. It holds a sticker of the user's own face as state, exposes the
 * room's background stream and decides once whether the clothes-edit button shows. It also handles
 * two user actions: sharing a rendered bitmap and applying a chosen background. The sticker is
 * rebuilt when the face style flow emits, and again on each self-face update under that style.
 * Both actions run on viewModelScope, wrap their slow work in a progress-bar token and send
 * failures to the error dialog manager.
 */
package com.velralia.app.feature.characterconstructor.presentation.viewmodels

import android.graphics.Bitmap
import android.net.Uri
import android.view.View

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.velralia.app.feature.characterconstructor.data.CharacterRoomBackgroundRepository
import com.velralia.app.feature.characterconstructor.data.FullBodyEmojiIdRepository
import com.velralia.app.feature.characterconstructor.domain.BackgroundImage
import com.velralia.app.feature.characterconstructor.presentation.CharacterRoomImageShareIntentPresenter
import com.velralia.core.ErrorDialogManager
import com.velralia.core.ProfileStorage
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.Sticker
import com.velralia.core.data.StickerData
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.ShareImageIntentRepository
import com.velralia.core.progress.ProgressBarManager
import com.velralia.feature.backgroundselector.BackgroundImageSource

import java.util.Locale
import java.util.concurrent.CancellationException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.launch

internal class CharacterRoomViewModel(
    private val repositoryCharacterRoomBackground: CharacterRoomBackgroundRepository,
    profileStorage: ProfileStorage,
    private val repositoryFace: FaceRepository,
    private val managerProgressBar: ProgressBarManager,
    private val managerErrorDialog: ErrorDialogManager,
    private val repositoryShareIntentImage: ShareImageIntentRepository,
    private val presenterImageShare: CharacterRoomImageShareIntentPresenter,
    private val repositoryFullBodyEmojiId: FullBodyEmojiIdRepository,
) : ViewModel() {

    /**
     * Starts as null, so observers see no sticker until the first face value arrives.
     */
    private val stickerMutableStateFlow = MutableStateFlow<Sticker?>(null)
    val stickerStateFlow: StateFlow<Sticker?> = stickerMutableStateFlow

    val backgroundImageFileSharedFlow: SharedFlow<BackgroundImage> = repositoryCharacterRoomBackground.backgroundImageFileSharedFlow

    /**
     * Evaluated once at construction, so a later face style change does not update it, unlike the
     * sticker.
     */
    val buttonEditClothesVisibility: Int = when (profileStorage.faceStyle) {
        FaceStyle.KENGA,
        FaceStyle.ANIME,
            -> View.INVISIBLE

        FaceStyle.MAU,
            -> View.VISIBLE
    }

    init {
        viewModelScope.launch {
            // flatMapLatest drops the previous inner face flow when the style changes; the lambda
            // ignores the emitted style and reads profileStorage.faceStyle to pick the emoji id.
            val stickerFlow = profileStorage
                .getFaceStyleFlow()
                .flatMapLatest { _ ->
                    val fullBody = repositoryFullBodyEmojiId.getEmojiId(faceStyle = profileStorage.faceStyle).toString()

                    repositoryFace
                        .getFaceMyselfFlow()
                        .mapLatest { faceMyself ->
                            StickerData(
                                emojiId = fullBody,
                                faceMyself = faceMyself,
                                locale = Locale.getDefault(),
                            )
                        }
                }

            // emitAll suspends for as long as the upstream runs, so collection lives until
            // viewModelScope is cancelled.
            stickerMutableStateFlow.emitAll(stickerFlow)
        }
    }

    fun onShareCharacterRoomImageClick(bitmap: Bitmap) {
        shareImageWithIntent(bitmap = bitmap)
    }

    /**
     * Runs on the Default dispatcher; the only caller discards the returned Job.
     */
    private fun shareImageWithIntent(bitmap: Bitmap): Job = viewModelScope.launch(Dispatchers.Default) {
        try {
            val token = managerProgressBar.show()
            // The inner finally hides the progress bar even when building the intent throws,
            // before the outer catch shows the error.
            val intent = try {
                repositoryShareIntentImage.createShareImageIntent(bitmap = bitmap)
            } finally {
                managerProgressBar.hide(token)
            }

            // Suspends until the flow delivers a background, since its source is needed for
            // presenting the share.
            val backgroundImageFile = repositoryCharacterRoomBackground.backgroundImageFileSharedFlow.first()

            presenterImageShare.shareImageWithIntent(intent = intent, backgroundImageSource = backgroundImageFile.backgroundImageSource)
        } catch (e: CancellationException) {
            throw e
        } catch (throwable: Throwable) {
            managerErrorDialog.showErrorDialog(t = throwable)
        }
    }

    fun onBackgroundSelected(uri: Uri, backgroundImageSource: BackgroundImageSource) {
        viewModelScope.launch(Dispatchers.IO) {
            // The token is taken before try so that finally can always hide the bar it showed.
            val token = managerProgressBar.show()
            try {
                repositoryCharacterRoomBackground.updateBackgroundWithUri(uri = uri, backgroundImageSource = backgroundImageSource)
            } catch (e: CancellationException) {
                // Cancellation is ignored
            } catch (throwable: Throwable) {
                managerErrorDialog.showErrorDialog(t = throwable)
            } finally {
                managerProgressBar.hide(token)
            }
        }
    }
}
