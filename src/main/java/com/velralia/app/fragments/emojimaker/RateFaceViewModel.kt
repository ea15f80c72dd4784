/*
 * Backs a face-rating screen by choosing the icon URL to show, finding the local prototype photo
 * file if one exists, and turning skip, back and submit actions into navigation events. Events go
 * onto an unbounded channel that the screen reads through eventsReceiveChannel. Every action
 * clears the stored photo id before it sends its event. A real submission uploads the rating on an
 * IO coroutine scope, logs analytics and moves on without waiting for the upload; onCleared
 * cancels that scope. The nested Factory builds the view model for one face through a Kodein
 * factory binding.
 */
package com.velralia.app.fragments.emojimaker

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.velralia.core.ApplicationContext
import com.velralia.core.ProfileStorage
import com.velralia.core.StickerImageUrlBuilder
import com.velralia.core.data.Face
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.Sticker
import com.velralia.core.data.StickerData
import com.velralia.core.data.mira
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.utils.PathUtils
import com.velralia.mira.Mira
import java.io.File
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.sendBlocking
import org.kodein.di.direct
import org.kodein.di.Factory
import org.kodein.di.Kodein
import org.kodein.di.TT
import org.kodein.di.TypeReference

class RateFaceViewModel(
    private val face: Face,
    private val context: ApplicationContext,
    private val mira: Mira,
    private val repositoryFace: FaceRepository,
    private val profileStorage: ProfileStorage,
    repositoryRemoteConfig: RemoteConfigRepository,

    private val stickerImageUrlBuilderFactory: (Sticker) -> StickerImageUrlBuilder
) : ViewModel() {

    /**
     * When the remote flag is on, the URL is built from style-specific action units instead of the
     * face's own icon URL; styles other than ANIME and KENGA, or missing action units, give null.
     */
    private val faceIconUrl = if (repositoryRemoteConfig.shouldUseActionUnitsInsteadOfFaceIconUrl) {
        val actionUnits = when (profileStorage.faceStyle) {
            FaceStyle.ANIME -> {
                repositoryRemoteConfig.actionUnitsAnimeEmoji
            }

            FaceStyle.KENGA -> {
                repositoryRemoteConfig.actionUnitsKengaEmoji
            }

            else -> null
        }

        if (actionUnits != null) {
            stickerImageUrlBuilderFactory(StickerData(face, null, actionUnits, Locale.getDefault())).build()
        } else {
            null
        }

    } else {
        face.iconUrl
    }

    /**
     * Null when no photo id is stored or when resolving the path throws.
     */
    val photoFile: File? = profileStorage.photoId?.let { photoId ->
        runCatching { PathUtils.getPrototypePhotoPath(context, photoId) }.getOrNull()
    }

    /**
     * SupervisorJob keeps one failed upload from cancelling later launches on this scope.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * UNLIMITED capacity lets sendBlocking return without waiting for a receiver.
     */
    private val eventsChannel = Channel<Event>(Channel.UNLIMITED)
    val eventsReceiveChannel: ReceiveChannel<Event> = eventsChannel

    fun getFaceIconUrl() = faceIconUrl

    override fun onCleared() {
        super.onCleared()

        coroutineScope.cancel()
    }

    fun skip() {
        profileStorage.photoId = null
        mira.logEventFaceRateSkipTapped()
        eventsChannel.sendBlocking(Event.NavigateNext)
    }

    fun back() {
        profileStorage.photoId = null
        eventsChannel.sendBlocking(Event.NavigateBack)
    }

    fun submit(rating: Float, message: String?, showAfterConstructor: Boolean) {
        // toInt truncates, so 4.7 becomes 4 and anything below 1 becomes 0, which with a blank
        // message is handled as a skip.
        submit(rating.toInt(), message, showAfterConstructor)
    }

    private fun submit(rating: Int, message: String?, showAfterConstructor: Boolean) {
        // Cleared before the branch so that both the skip path and the submit path drop the photo.
        profileStorage.photoId = null

        // No rating and no message is treated as a skip
        if (rating == 0 && (message == null || message.isBlank())) {
            mira.logEventFaceRateSkipTapped()
            eventsChannel.sendBlocking(Event.NavigateNext)
            return
        }

        // Runs in the background; the navigation below does not wait for it, and its result is not
        // observed here.
        coroutineScope.launch {
            repositoryFace.rateFace(face.id, Locale.getDefault(), message, rating, showAfterConstructor)
        }

        mira.logEventFaceRateSubmitTapped()
        mira.logEventFaceRated(
            face.id,
            rating,
            message,
            profileStorage.faceStyle.mira,
            showAfterConstructor,
        )
        eventsChannel.sendBlocking(Event.NavigateNext)
    }

    /**
     * NavigateNext follows skip and submit, and NavigateBack follows back.
     */
    interface Event {
        object NavigateNext : Event
        object NavigateBack : Event
    }

    class Factory(kodein: Kodein, private val face: Face) : ViewModelProvider.Factory {

        /**
         * Asks Kodein for a RateFaceViewModel built from the given Face argument.
         */
        private val factory: (Face) -> RateFaceViewModel = kodein.direct.Factory(
            TT(object : TypeReference<Face>() {}),
            TT(object : TypeReference<RateFaceViewModel>() {}),
            null
        )

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // The unchecked cast returns a RateFaceViewModel whatever modelClass asks for.
            return factory(face) as T
        }
    }

}
