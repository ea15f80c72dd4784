/*
 * Drives the screen order of the first-face creation flow by posting Event values into a channel
 * that the UI collects through eventsFlow. On creation it queues either the GDPR step or, through
 * navigateAfterGdpr, the monetization or camera step; the UI then calls onGdprAccepted to continue
 * past GDPR. Screen results come back through onActivityResult and are mapped to events.
 * Submitting a face selects it on the IO dispatcher and then chooses face rating or invite
 * friends. Premium state is mirrored into hasSubscription by a collector, and monetization
 * onboarding is opened directly through navigatorMirror instead of as an event.
 */
package com.velralia.app.fragments.emojimaker.navigation

import android.content.Intent

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.velralia.app.MirrorNavigator
import com.velralia.app.R
import com.velralia.app.gdpr.GdprRepository
import com.velralia.app.monetization.MonetizationOnboardingFirstStartLocationRepository
import com.velralia.app.notification.local.workers.onboarding.OnboardingLocalNotification001LookAtStickersWorker
import com.velralia.core.ApplicationContext
import com.velralia.core.ErrorDialogManager
import com.velralia.core.ProfileStorage
import com.velralia.core.data.Face
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.data.repository.StringRepository
import com.velralia.core.monetization.BillingRepository
import com.velralia.core.monetization.MonetizationOnboardingFirstStartLocation
import com.velralia.core.monetization.hasPremium
import com.velralia.core.monetization.mira
import com.velralia.core.progress.ProgressBarManager
import com.velralia.mira.Mira

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

import timber.log.Timber

class CreateFirstFaceNavigationViewModel(
    context: ApplicationContext,
    private val repositoryFace: FaceRepository,
    private val profileStorage: ProfileStorage,
    private val repositoryBilling: BillingRepository,
    private val repositoryRemoteConfig: RemoteConfigRepository,
    private val progressBarManager: ProgressBarManager,
    private val errorDialogManager: ErrorDialogManager,
    private val repositoryString: StringRepository,
    private val useCaseSelectFaceAndProbablyAddFriend: SelectFaceAndProbablyAddFriendUseCase,
    private val navigatorMirror: MirrorNavigator,
    repositoryGdpr: GdprRepository,
    repositoryMonetizationOnboardingFirstStartLocation: MonetizationOnboardingFirstStartLocationRepository,
    mira: Mira
) : ViewModel() {

    /**
     * The location is read once, on first access, and reported to mira at that moment. When no
     * GDPR step is needed, init reaches this through navigateAfterGdpr before
     * fetchFirstStartLocation runs, so the cached value is whatever getFirstStartLocation returned
     * at that point.
     */
    private val monetizationOnboardingFirstStartLocation by lazy {
        repositoryMonetizationOnboardingFirstStartLocation.getFirstStartLocation()
            .also { mira.setMonetizationOnboardingFirstStartLocation(it.mira) }
    }

    /**
     * Written only by the collector in init and false until the premium flow emits its first
     * value.
     */
    private var hasSubscription = false

    /**
     * Each case is one screen change or UI action for the collecting fragment. NavigateToHome
     * carries whether keyboard onboarding may be shown.
     */
    sealed interface Event {

        object NavigateToGdpr : Event

        object NavigateToMonetizationOnboardingAfterGdpr : Event

        object NavigateToCamera : Event

        data class NavigateToFaceRating(val face: Face) : Event

        object NavigateToInviteFriends : Event

        data class NavigateToHome(val allowDisplayKeyboardOnboarding: Boolean) :
            Event

        object DismissAndNavigateToCamera : Event

        object PopBackStack : Event

        data class ShowToast(val message: String) : Event

    }

    /**
     * Unlimited capacity lets trySend in init succeed before any collector exists. Through
     * receiveAsFlow each event reaches one collector only.
     */
    private val eventsChannel = Channel<Event>(Channel.UNLIMITED)

    val eventsFlow: Flow<Event>
        get() = eventsChannel.receiveAsFlow()

    init {
        // The collection runs until viewModelScope is cancelled.
        viewModelScope.launch {
            repositoryBilling.hasPremiumStateFlow.collect {
                hasSubscription = it
            }
        }

        OnboardingLocalNotification001LookAtStickersWorker.enqueue(context)


        // Only one of the two branches queues an event here. The other path waits for
        // onGdprAccepted.
        if (repositoryGdpr.shouldAcceptGdpr) {
            eventsChannel.trySend(Event.NavigateToGdpr)
        } else {
            navigateAfterGdpr()
        }

        repositoryMonetizationOnboardingFirstStartLocation.fetchFirstStartLocation()
    }

    fun onGdprAccepted() {
        navigateAfterGdpr()
    }

    private fun navigateAfterGdpr() {
        if (monetizationOnboardingFirstStartLocation == MonetizationOnboardingFirstStartLocation.AFTER_GDPR) {
            eventsChannel.trySend(Event.NavigateToMonetizationOnboardingAfterGdpr)
        } else {
            eventsChannel.trySend(Event.NavigateToCamera)
        }
    }

    /**
     * Each request code is paired with a result code, and pairs not listed send nothing. For
     * example, request 2 with result 3 sends DismissAndNavigateToCamera and then the missing-emoji
     * toast, in that order. Request 4 with result 0 lets remote config decide the keyboard
     * onboarding flag.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            2 -> {
                when (resultCode) {
                    1 -> {
                        eventsChannel.trySendBlocking(Event.PopBackStack)
                    }
                    2 -> {
                        eventsChannel.trySendBlocking(Event.NavigateToHome(true))
                    }
                    3 -> {
                        eventsChannel.trySendBlocking(Event.DismissAndNavigateToCamera)
                        eventsChannel.trySendBlocking(Event.ShowToast(repositoryString.getString(R.string.error_message_missing_emoji)))
                    }
                }
            }
            4 -> {
                when (resultCode) {
                    0 -> {
                        eventsChannel.trySendBlocking(Event.NavigateToHome(repositoryRemoteConfig.shouldDisplayKeyboardOnboardingOnStart))
                    }
                }
            }
            6 -> {
                when (resultCode) {
                    1 -> {
                        eventsChannel.trySendBlocking(Event.NavigateToInviteFriends)
                    }
                    2 -> {
                        eventsChannel.trySendBlocking(Event.PopBackStack)
                    }
                }
            }
        }
    }

    /**
     * Monetization opens here only for users without a subscription whose configured location is
     * AFTER_CAMERA.
     */
    fun onFacesGenerated() {
        if (hasSubscription.not() && monetizationOnboardingFirstStartLocation == MonetizationOnboardingFirstStartLocation.AFTER_CAMERA) {
            navigateToMonetizationOnboarding(MonetizationOnboardingFirstStartLocation.AFTER_CAMERA)
        }
    }

    /**
     * This is the same check as onFacesGenerated, but for the AFTER_FACE_STYLE location.
     */
    fun onFaceWithStyleSelected() {
        if (hasSubscription.not() && monetizationOnboardingFirstStartLocation == MonetizationOnboardingFirstStartLocation.AFTER_FACE_STYLE) {
            navigateToMonetizationOnboarding(MonetizationOnboardingFirstStartLocation.AFTER_FACE_STYLE)
        }
    }

    fun onFaceSubmit(face: Face) {
        selectFaceAndMoveToNextFragment(face.id)
    }

    private fun selectFaceAndMoveToNextFragment(faceId: String) {
        // The IO dispatcher runs the use case off the main thread. The id returned by show is
        // handed back to hide in finally, so the progress bar is removed on success, on failure
        // and on the early return in moveToNextFragment.
        viewModelScope.launch(Dispatchers.IO) {
            val rtaId = progressBarManager.show()

            try {
                useCaseSelectFaceAndProbablyAddFriend.selectFaceAndProbablyAddFriend(faceId)
                moveToNextFragment()
            } catch (throwable: Throwable) {
                Timber.e(throwable)

                // The dialogs are shown on the main thread. The exception type picks which dialog
                // appears, and any other exception falls through to the undefined-error dialog.
                withContext(Dispatchers.Main) {
                    when (throwable) {
                        is NoInternetException -> {
                            errorDialogManager.showNoInternetDialog()
                        }
                        is SlowOrNoInternetException -> {
                            errorDialogManager.showSlowOrNoInternetDialog()
                        }
                        else -> {
                            errorDialogManager.showUndefinedErrorDialog()
                        }
                    }
                }
            } finally {
                progressBarManager.hide(rtaId)
            }
        }
    }

    private suspend fun moveToNextFragment() {
        // Without a face for the user, nothing is sent and the flow stays on the current screen.
        val faceMyself = repositoryFace.getFaceMyself() ?: return

        withContext(Dispatchers.Main) {
            profileStorage.run {
                // The counter is persisted before the check. For example, if it was 2 and
                // faceRatePeriod contains 3, this submit sends NavigateToFaceRating; if it does
                // not, it sends NavigateToInviteFriends.
                facesCountForRating += 1

                if (repositoryRemoteConfig.faceRatePeriod.contains(facesCountForRating)) {
                    eventsChannel.send(Event.NavigateToFaceRating(faceMyself))
                } else {
                    eventsChannel.send(Event.NavigateToInviteFriends)
                }
            }

            // If should go to monetization
            if (profileStorage.isStickerListOpenedOnce.not()) {
                // This is checked only while the sticker list has never been opened. It reads
                // repositoryBilling.hasPremium directly rather than hasSubscription, and it runs
                // after the navigation event above has been queued.
                if (monetizationOnboardingFirstStartLocation == MonetizationOnboardingFirstStartLocation.AFTER_CONSTRUCTOR) {
                    if (repositoryBilling.hasPremium.not()) {
                        navigateToMonetizationOnboarding(MonetizationOnboardingFirstStartLocation.AFTER_CONSTRUCTOR)
                    }
                }
            }
        }
    }

    /**
     * This goes straight to navigatorMirror, so it is not ordered with events still waiting in the
     * channel.
     */
    private fun navigateToMonetizationOnboarding(furtherOnboardingFlowMonetizationOnboardingStartLocation: MonetizationOnboardingFirstStartLocation) {
        navigatorMirror.navigateToMonetizationOnboarding(furtherOnboardingFlowMonetizationOnboardingStartLocation)
    }

}
