/*
 * Runs the emoji-maker startup flow by turning remote config, stored profile flags and dialog
 * results into navigation events, which a view reads from an unbounded channel. Building the
 * instance starts the flow. It wires the face-generation callback, mirrors the premium state,
 * schedules an onboarding notification, and then either asks for GDPR consent or takes the camera
 * or predefined-face path. Dialog results return through onActivityResult, keyed by request and
 * result code, and lead to more events or to network work on an IO coroutine scope. UI calls
 * switch to Main, and the scope is cancelled in onCleared.
 */
package com.velralia.app.fragments.emojimaker.navigation

import android.content.Intent

import androidx.lifecycle.ViewModel

import com.velralia.core.ErrorDialogManager
import com.velralia.app.R
import com.velralia.app.fragments.emojimaker.GenerateFaceCallback
import com.velralia.core.progress.ProgressBarManager
import com.velralia.app.workers.notification.local.onboarding.OnboardingLocalNotification001LookAtStickersWorker
import com.velralia.core.ApplicationContext
import com.velralia.core.FirstStartLocation
import com.velralia.core.ProfileStorage
import com.velralia.core.data.Face
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.GeneratedFaces
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.data.repository.StringRepository
import com.velralia.core.extension.receiveChannel
import com.velralia.core.monetization.BillingRepository
import com.velralia.core.monetization.MonetizationOnboardingFirstStartLocation
import com.velralia.core.network.NetworkCallHelper
import com.velralia.core.network.RemoteDataFetcher
import com.velralia.core.network.service.MirrorNetworkService
import com.velralia.app.utils.DevelopmentUtils
import com.velralia.mira.Mira

import io.reactivex.disposables.CompositeDisposable

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.sendBlocking
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext

import org.kodein.di.KodeinAware
import org.kodein.di.android.kodein
import org.kodein.di.generic.instance

import retrofit2.HttpException

import timber.log.Timber

class EmojiStartupNavigationViewModel(internal val context: ApplicationContext): ViewModel(), KodeinAware {

    /**
     * Bound to the application context; each `by instance` property below is resolved lazily from
     * it on first access.
     */
    override val kodein by kodein(context)

    internal val repositoryFace by instance<FaceRepository>()
    internal val profileStorage by instance<ProfileStorage>()
    /**
     * Both this and remoteConfigRepository resolve RemoteConfigRepository, and the code reads
     * flags through both names.
     */
    internal val remoteConfig by instance<RemoteConfigRepository>()
    private val networkService by instance<MirrorNetworkService>()
    private val remoteDataFetcher by instance<RemoteDataFetcher>()
    private val mira by instance<Mira>()
    internal val repositoryBilling by instance<BillingRepository>()
    internal val remoteConfigRepository by instance<RemoteConfigRepository>()
    internal val progressBarManager by instance<ProgressBarManager>()
    internal val errorDialogManager by instance<ErrorDialogManager>()
    private val callbackGenerateFace by instance<GenerateFaceCallback>()
    private val repositoryString by instance<StringRepository>()

    private val disposeBag = CompositeDisposable()

    // Id of the progress bar shown last, hidden when the step it covers ends
    internal var progressDialogId = 0L

    /**
     * Starts false, so until the premium flow emits, the user is treated as unsubscribed and may
     * be routed to monetization onboarding.
     */
    private var hasSubscription = false
    /**
     * SupervisorJob keeps one failing child, such as a startup fetch, from cancelling the premium
     * collector. IO keeps network and storage work off the main thread.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * With an UNLIMITED buffer, sendBlocking never waits for a reader, so events sent during init
     * are queued until the view starts receiving.
     */
    internal val eventsChannel = Channel<Event>(Channel.UNLIMITED)
    val eventsReceiveChannel: ReceiveChannel<Event> = eventsChannel.receiveChannel

    init {
        // The callback reports how face generation ended; each outcome is turned into a navigation
        // event.
        callbackGenerateFace.listener = object : GenerateFaceCallback.Listener {
            override fun onCancel() {
                eventsChannel.sendBlocking(Event.PopBackStackImmediate)
            }

            override fun onSignIn() {
                eventsChannel.sendBlocking(Event.navigateToSignIn)
            }

            // isFriendmoji is not used; every generated result goes to the style-selection step.
            override fun onFace(faces: GeneratedFaces, isFriendmoji: Boolean) {
                navigateToChooseFaceStyle(faces)
            }
        }

        // Runs for the whole life of the scope and stops only when onCleared cancels it.
        coroutineScope.launch {
            repositoryBilling.hasPremiumStateFlow.collect { hasPremium ->
                hasSubscription = hasPremium
            }
        }

        // Enqueued each time this view model is constructed.
        OnboardingLocalNotification001LookAtStickersWorker.enqueue(context)

        // Without consent, the flow stops at the GDPR screen. Request 5 with result 0 later
        // resumes it through takePhotoOrNavigateToStickersGrid.
        if (!profileStorage.isGdprAccepted) {
            eventsChannel.sendBlocking(Event.NavigateToGdpr)
        } else {
            takePhotoOrNavigateToStickersGrid()
        }
    }

    override fun onCleared() {
        super.onCleared()
        disposeBag.dispose()
        coroutineScope.cancel()
    }

    // Request and result codes of the dialogs opened during the startup flow
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Request 2 ends generation in one of three ways: leave, go home with keyboard
            // onboarding allowed, or dismiss and show the missing-emoji toast.
            2 -> {
                when (resultCode) {
                    1 -> {
                        eventsChannel.sendBlocking(Event.PopBackStackImmediate)
                    }
                    2 -> {
                        eventsChannel.sendBlocking(Event.NavigateToHome(true))
                    }
                    3 -> {
                        // Dismiss is queued before the toast, so the view handles them in that
                        // order.
                        eventsChannel.sendBlocking(Event.Dismiss)
                        eventsChannel.sendBlocking(Event.ShowToast(repositoryString.getString(R.string.error_message_missing_emoji)))
                    }
                }
            }

            3 -> {
                when (resultCode) {
                    1 -> {
                        eventsChannel.sendBlocking(Event.Dismiss)
                    }
                    3 -> {
                        // Result 3 expects a "face_id" string extra holding the face to select.
                        val faceId = data?.getStringExtra("face_id")!!
                        selectStickerAndMoveToNextFragment(faceId)
                    }
                }
            }

            4 -> {
                when (resultCode) {
                    0 -> {
                        // True only when both hold. For example, a CAMERA start with the flag on
                        // gives NavigateToHome(true); a MEMOJI start always gives false.
                        eventsChannel.sendBlocking(
                            Event.NavigateToHome(
                                remoteConfigRepository.shouldDisplayKeyboardOnboardingOnStart
                                        && remoteConfig.firstStartLocation == FirstStartLocation.CAMERA
                            )
                        )
                    }
                }
            }

            5 -> {
                when (resultCode) {
                    0 -> {
                        // Re-runs the same start choice that init makes once consent is given.
                        takePhotoOrNavigateToStickersGrid()
                    }
                }
            }

            6 -> {
                when (resultCode) {
                    1 -> {
                        eventsChannel.sendBlocking(Event.NavigateToInviteFriends)
                    }
                    2 -> {
                        eventsChannel.sendBlocking(Event.PopBackStackImmediate)
                    }
                }
            }

            7 -> {
                when (resultCode) {
                    1 -> {
                        eventsChannel.sendBlocking(Event.PopBackStackImmediate)
                    }
                }
            }

            8 -> {
                when (resultCode) {
                    1 -> {
                        // Result 1 expects a Face parcelable under "face", which is opened in the
                        // constructor.
                        val face: Face = data?.getParcelableExtra<Face>("face")!!
                        navigateToFaceConstructor(face)
                    }
                }
            }
        }
    }

    private fun takePhotoOrNavigateToStickersGrid() {
        // CAMERA starts face generation from a photo. MEMOJI skips the camera, adds preset faces
        // and goes straight home.
        when (remoteConfig.firstStartLocation) {
            FirstStartLocation.CAMERA -> {
                eventsChannel.sendBlocking(Event.NavigateToCamera)
            }

            FirstStartLocation.MEMOJI -> {
                // NavigateToHome is sent only after the faces are added and the data is fetched.
                // An HttpException from either step shows the error dialog instead.
                coroutineScope.launch {
                    try {
                        addPredefinedFacesAndFetchData(profileStorage.faceStyle)
                        eventsChannel.send(Event.NavigateToHome(false))
                    } catch (e: HttpException) {
                        // The error dialog is UI, so it is shown on Main rather than on the IO
                        // scope.
                        withContext(Dispatchers.Main) {
                            handleStickersGridError(e)
                        }
                    }
                }
            }
        }
    }

    // Retries every second until the faces are added; HTTP errors are rethrown
    private suspend fun addPredefinedFaces(faceStyle: FaceStyle) {
        // The ids are read once, so every retry sends the same list.
        val faceIds = remoteConfig.getFirstStartFaceIds(faceStyle)
        var isAdded = false
        // There is no attempt limit; the loop ends only on success or when an HttpException is
        // rethrown.
        while (!isAdded) {
            try {
                networkService.addFriend(faceIds).await()
                isAdded = true
            } catch (e: HttpException) {
                throw e
            } catch (e: Throwable) {
                delay(1000L)
            }
        }
    }

    // Retries every second until the data is fetched; HTTP errors are rethrown
    internal suspend fun addPredefinedFacesAndFetchData(faceStyle: FaceStyle) {
        // Faces are added before fetching; retries in the loop below repeat only the fetch.
        addPredefinedFaces(faceStyle)
        var isFetched = false
        while (!isFetched) {
            try {
                remoteDataFetcher.fetchWithDefaultLocaleCoroutine(context, true, faceStyle, null)
                // Set only after a fetch succeeds, so a failed run leaves hasEmojis unchanged.
                profileStorage.hasEmojis = true
                isFetched = true
            } catch (e: HttpException) {
                throw e
            } catch (e: Throwable) {
                delay(1000L)
            }
        }
    }

    private fun navigateToChooseFaceStyle(faces: GeneratedFaces) {
        // In that mode, the style selector is skipped and the anime face opens directly in the
        // constructor.
        if (DevelopmentUtils.isOblik) {
            eventsChannel.sendBlocking(Event.NavigateToFaceConstructor(faces.faceAnime))
        } else {
            eventsChannel.sendBlocking(Event.NavigateToFaceStyleSelector(faces))
        }

        // Queued after the navigation event, so the paywall opens on top of it. Without a
        // subscription and with AFTER_CAMERA, two events are sent.
        if (!hasSubscription && remoteConfig.monetizationOnboardingFirstStartLocation == MonetizationOnboardingFirstStartLocation.AFTER_CAMERA) {
            eventsChannel.sendBlocking(Event.NavigateToMonetizationOnboarding(MonetizationOnboardingFirstStartLocation.AFTER_CAMERA))
        }
    }

    private fun navigateToFaceConstructor(face: Face) {
        eventsChannel.sendBlocking(Event.NavigateToFaceConstructor(face))

        // Same rule as after the camera, but for the AFTER_FACE_STYLE location.
        if (!hasSubscription && remoteConfig.monetizationOnboardingFirstStartLocation == MonetizationOnboardingFirstStartLocation.AFTER_FACE_STYLE) {
            eventsChannel.sendBlocking(Event.NavigateToMonetizationOnboarding(MonetizationOnboardingFirstStartLocation.AFTER_FACE_STYLE))
        }
    }

    private fun selectStickerAndMoveToNextFragment(faceId: String) {
        // The id is kept so that either moveToNextFragment or the error branch below can hide this
        // exact bar.
        progressDialogId = progressBarManager.show()

        coroutineScope.launch {
            // The flag is set before the call, and addFriend swallows its own errors. So the
            // default friend is tried at most once, even if adding it fails.
            if (!profileStorage.isDefaultFriendAddedOnce && remoteConfig.shouldAddDefaultFace) {
                profileStorage.isDefaultFriendAddedOnce = true
                addFriend()
            }

            try {
                // The chosen face becomes the user's, with its stickers, before the next screen
                repositoryFace.selectFaceAndFetchData(context, faceId, false)
                moveToNextFragment()
            } catch (e: Throwable) {
                Timber.e(e)
                withContext(Dispatchers.Main) {
                    progressBarManager.hide(progressDialogId)
                    errorDialogManager.showErrorDialog(e)
                }
            }
        }
    }

    /**
     * Returns quietly when no default friend is configured for the current face style. Errors are
     * only logged, so sticker selection continues either way.
     */
    internal suspend fun addFriend() {
        try {
            val defaultFriendId = remoteConfig.getDefaultFriendId(profileStorage.faceStyle) ?: return
            val friendFaceId = defaultFriendId
            NetworkCallHelper.callSingle(networkService.addFriend(friendFaceId)).await()
        } catch (e: Throwable) {
            Timber.e(e)
        }
    }

    internal suspend fun moveToNextFragment() {
        // Expects the face chosen in selectFaceAndFetchData to be stored as the user's own by now.
        val face = repositoryFace.faceMyselfMaybe.await()!!
        // Hiding the bar and sending the event both run on Main, so the bar disappears as the
        // rating screen is requested.
        withContext(Dispatchers.Main) {
            progressBarManager.hide(progressDialogId)
            eventsChannel.send(Event.NavigateToFaceRating(face))
        }
    }

    // Shows why the predefined faces or the stickers could not be loaded
    internal fun handleStickersGridError(throwable: Throwable) {
        Timber.e(throwable)
        errorDialogManager.showErrorDialog(throwable)
    }

    /**
     * Events the view consumes in order. Objects carry no data, while data classes carry the face,
     * faces, location or message the next screen needs.
     */
    interface Event {
        object Dismiss : Event

        object PopBackStackImmediate : Event

        object NavigateToCamera : Event

        data class NavigateToMonetizationOnboarding(
            val location: MonetizationOnboardingFirstStartLocation
        ) : Event

        data class NavigateToFaceConstructor(val face: Face) : Event

        data class NavigateToFaceStyleSelector(val faces: GeneratedFaces) : Event

        data class NavigateToFaceRating(val face: Face) : Event

        object NavigateToInviteFriends : Event

        /**
         * True from request 2 result 2, and from request 4 when its two conditions hold; always
         * false on the MEMOJI start path.
         */
        data class NavigateToHome(val allowDisplayKeyboardOnboarding: Boolean) : Event

        object NavigateToGdpr : Event

        object navigateToSignIn: Event

        data class ShowToast(val message: String) : Event
    }
}
