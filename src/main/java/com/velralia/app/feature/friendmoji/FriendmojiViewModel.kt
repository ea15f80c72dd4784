/*
 * Backs a contacts screen where the user can add contacts as friends and share faces, holding
 * READ_CONTACTS permission state, the contact lists and a placeholder sticker shown while access
 * is denied. The contact lists come from a repository flow collected from init, and permission
 * answers arrive through a callback that updates state, analytics and a stored "never ask again"
 * flag. onResume rechecks the permission and refreshes contacts, onPause stops the sticker job,
 * and onCleared cancels all work.
 */
package com.velralia.app.feature.friendmoji

import android.Manifest
import androidx.lifecycle.ViewModel
import com.velralia.core.ErrorDialogManager
import com.velralia.core.OpenApplicationSystemSettingsUseCase
import com.velralia.core.PermissionRequestsManager
import com.velralia.core.ProfileStorage
import com.velralia.core.data.ContactItemViewData
import com.velralia.core.data.Face
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.Sticker
import com.velralia.core.data.repository.ContactFaceRepository
import com.velralia.core.data.repository.ContactItemViewDataRepository
import com.velralia.core.data.repository.ContactRepository
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.StickerRepository
import com.velralia.mira.Mira
import com.velralia.mira.MiraFaceSharedSource
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.receiveAsFlow

class FriendmojiViewModel(
    private val useCaseOpenApplicationSystemSettings: OpenApplicationSystemSettingsUseCase,
    private val repositoryFace: FaceRepository,
    private val mira: Mira,
    private val useCaseAddContactToFriend: AddContactToFriendUseCase,
    private val permissionRequestsManager: PermissionRequestsManager,
    private val repositoryContact: ContactRepository,
    private val repositoryContactItemViewData: ContactItemViewDataRepository,
    private val repositoryContactFace: ContactFaceRepository,
    private val profileStorage: ProfileStorage,
    private val repositorySticker: StickerRepository,
    private val errorDialogManager: ErrorDialogManager,
    private val useCaseShareFace: ShareFaceUseCase
) : ViewModel() {
    companion object {
        private const val EMOJI_ID_HAPPY_TOGETHER = "249869596"
        private const val EMOJI_ID_TOGETHER_IN_THE_CAR = "487723282"
        private const val EMOJI_ID_GOOD_NIGHT_TOGETHER = "735886075"

        /**
         * Emoji used for the sticker shown while contacts access is denied.
         * See [setupNoContactsStickers]
         */
        private val READ_CONTACTS_PERMISSION_DENIED_EMOJI_IDS = listOf(
            EMOJI_ID_TOGETHER_IN_THE_CAR,
            EMOJI_ID_HAPPY_TOGETHER,
            EMOJI_ID_GOOD_NIGHT_TOGETHER
        )
    }

    /**
     * Both lists are copied as they arrive from the repository flow's top and all parts; they stay
     * empty until its first emission.
     */
    data class Contacts(
        val contactsTop: List<ContactItemViewData>,
        val contactsAll: List<ContactItemViewData>
    )

    /**
     * Type of the items sent through eventsChannel.
     */
    sealed class Event

    /**
     * Handle to the running sticker collection, or null when none runs; cleared both in onPause
     * and when permission is granted.
     */
    private var jobNoContactStickers: Job? = null

    /**
     * The scope is not tied to viewModelScope, so onCleared must cancel it. SupervisorJob keeps
     * one failing launch from cancelling the others.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private val contactsMutableStateFlow = MutableStateFlow(
        Contacts(contactsTop = listOf(), contactsAll = listOf())
    )

    val contactsStateFlow: StateFlow<Contacts> = contactsMutableStateFlow
    val facesSharedFlow: Flow<List<Face>> = repositoryFace.facesFriendsFlow
    val facesIdsAddingToFriendFlow: Flow<Set<String>> = useCaseAddContactToFriend.facesIdsAddingToFriendFlow

    /**
     * Holds the granted state itself: true when READ_CONTACTS is granted, false otherwise.
     */
    private val isRequestPermissionSectionEnabledMutableStateFlow = MutableStateFlow(false)
    val isRequestPermissionSectionEnabledStateFlow: StateFlow<Boolean> = isRequestPermissionSectionEnabledMutableStateFlow

    private val isContactsPermissionNeverAskAgainSelectedMutableStateFlow = MutableStateFlow(false)
    val isContactsPermissionNeverAskAgainSelectedStateFlow: StateFlow<Boolean> = isContactsPermissionNeverAskAgainSelectedMutableStateFlow

    /**
     * Set to true only after a grant in the permission callback, and reset to false on each
     * contacts emission.
     */
    private val isContactsLoadingMutableStateFlow = MutableStateFlow(false)
    val isContactsLoadingStateFlow: StateFlow<Boolean> = isContactsLoadingMutableStateFlow

    private val noContactsStickerMutableStateFlow = MutableStateFlow<Sticker?>(null)
    val noContactsStickerStateFlow: StateFlow<Sticker?> = noContactsStickerMutableStateFlow

    /**
     * The "No Contacts" sticker is built only for the KENGA face style.
     */
    private val shouldDisplayNoContactsSticker: Boolean
        get() = profileStorage.faceStyle == FaceStyle.KENGA

    /**
     * Read on every sticker fetch, so a changed system locale applies to the next fetch.
     */
    private val locale: Locale
        get() = Locale.getDefault()

    /**
     * A capacity of Int.MAX_VALUE makes the channel unlimited, so sending never suspends.
     */
    private val eventsChannel = Channel<Event>(Int.MAX_VALUE)
    /**
     * Each call wraps the same channel, so every event goes to only one collector even when
     * several collect.
     */
    val eventsFlow: Flow<Event>
        get() = eventsChannel.receiveAsFlow()

    /**
     * Contacts are observed before the permission prompt, so a refresh triggered by an immediate
     * grant is not missed.
     */
    init {
        setupContactsObservable()
        requestContactsPermissionOnce()
    }

    /**
     *  Starts the job which updates the sticker in [noContactsStickerMutableStateFlow]
     *  for the "No Contacts" screen. The job is cancelled in [onPause].
     */
    private fun setupNoContactsStickers() {
        // Emits one random id per collection, so the emoji stays fixed while the job lives and
        // only faceMyself updates re-fetch the sticker.
        val emojiIdFlow = flow<String> {
            emit(READ_CONTACTS_PERMISSION_DENIED_EMOJI_IDS.random())
        }
        val faceMyselfFlow = repositoryFace.getFaceMyselfFlow()
        // Each call replaces the stored job without cancelling the old one, so onPause must run
        // between two onResume calls to keep only one job alive. collectLatest cancels an
        // in-flight getSticker when a newer face arrives.
        jobNoContactStickers = coroutineScope.launch {
            emojiIdFlow
                .combine(faceMyselfFlow) { emojiId, faceMyself -> emojiId to faceMyself }
                .collectLatest { (emojiId, faceMyself) ->
                    noContactsStickerMutableStateFlow.value = repositorySticker.getSticker(emojiId, faceMyself, locale)
                }
        }
    }

    /**
     * Called as a contact row is bound, so faces are generated on demand for the visible rows.
     */
    fun onContactItemViewDataBind(contactItemViewData: ContactItemViewData) {
        repositoryContactFace.generateFace(contactItemViewData)
    }

    /**
     * The permission is checked again on every resume, since it can change in the system settings
     * while the screen is paused. A grant also clears the stored "never ask again" flag.
     */
    fun onResume() {
        if (permissionRequestsManager.isPermissionGranted(Manifest.permission.READ_CONTACTS)) {
            isRequestPermissionSectionEnabledMutableStateFlow.value = true
            profileStorage.isContactsPermissionNeverAskAgainSelected = false
        } else {
            isRequestPermissionSectionEnabledMutableStateFlow.value = false
            isContactsPermissionNeverAskAgainSelectedMutableStateFlow.value = profileStorage.isContactsPermissionNeverAskAgainSelected

            if (shouldDisplayNoContactsSticker) {
                setupNoContactsStickers()
            }
        }

        // Launched separately on the IO scope; it checks the permission again itself.
        refreshContactsIfPermissionGranted()
    }

    fun onPause() {
        jobNoContactStickers?.cancel()
        jobNoContactStickers = null
    }

    /**
     * Returns the launched Job; without the permission the coroutine does nothing.
     */
    private fun refreshContactsIfPermissionGranted() = coroutineScope.launch {
        if (permissionRequestsManager.isPermissionGranted(Manifest.permission.READ_CONTACTS)) {
            repositoryContact.refresh()
        }
    }

    private fun setupContactsObservable() {
        coroutineScope.launch {
            repositoryContactItemViewData.friendmojiContactsDataFlow.collect { (contactsTop, contactsAll) ->
                contactsMutableStateFlow.value = Contacts(
                    contactsTop = contactsTop,
                    contactsAll = contactsAll
                )
                isContactsLoadingMutableStateFlow.value = false
            }
        }
    }

    /**
     * The stored flag is set right after the request is issued, not in the callback, so the
     * automatic prompt appears at most once even if it is never answered.
     */
    private fun requestContactsPermissionOnce() {
        if (!profileStorage.hasContactsPermissionRequestedOnce) {
            requestContactsPermission()
            profileStorage.hasContactsPermissionRequestedOnce = true
        }
    }

    fun requestContactsPermission() {
        permissionRequestsManager.requestPermission(Manifest.permission.READ_CONTACTS) { isGranted: Boolean, isLastPopUpShownBefore: Boolean, isNeverAskAgainCanBeSet: Boolean ->
            isRequestPermissionSectionEnabledMutableStateFlow.value = isGranted

            // The analytics event is logged only when isLastPopUpShownBefore is true; the allowed
            // state is recorded on every answer.
            if (isLastPopUpShownBefore) {
                mira.logEventFriendmojiAccessToContactsAllowed(isGranted)
            }

            mira.setAccessToContactsAllowed(isGranted)

            // A grant stops the sticker job and shows loading until the refreshed contacts arrive
            // through setupContactsObservable.
            if (isGranted) {
                jobNoContactStickers?.cancel()
                jobNoContactStickers = null

                isContactsLoadingMutableStateFlow.value = true
                refreshContactsIfPermissionGranted()
            }

            // A second "never ask again" answer sends the user to the system settings
            if (!isNeverAskAgainCanBeSet && profileStorage.isContactsPermissionNeverAskAgainSelected) {
                useCaseOpenApplicationSystemSettings.openApplicationSystemSettings()
            } else {
                isContactsPermissionNeverAskAgainSelectedMutableStateFlow.value = isNeverAskAgainCanBeSet.not()
            }
            // Written after the check, so the check always sees the answer from the previous
            // request.
            profileStorage.isContactsPermissionNeverAskAgainSelected = !isNeverAskAgainCanBeSet
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Stops every job launched on the scope, including the contacts collection and any sticker
        // job.
        coroutineScope.cancel()
    }

    fun addToFriendClicked(contactItemViewData: ContactItemViewData) {
        // Contacts without a faceId return before the analytics event, so nothing is logged for
        // them.
        val faceId = contactItemViewData.faceId ?: return

        mira.logEventFriendmojiContactAddFriendTapped(faceId)

        coroutineScope.launch {
            runCatching {
                useCaseAddContactToFriend.addToFriend(faceId, contactItemViewData.isFaceAdded)
            }.onFailure { failure ->
                if (failure is CancellationException) {
                    // runCatching also catches cancellation, so this return keeps a cancelled add
                    // from opening an error dialog.
                    return@launch
                }

                errorDialogManager.showErrorDialog(failure)
            }
        }
    }

    /**
     * Returns the launched Job. Failures other than cancellation go to the error dialog, as in
     * addToFriendClicked.
     */
    fun shareFace(faceId: String, iconUrl: String, from: MiraFaceSharedSource) = coroutineScope.launch {
        runCatching {
            useCaseShareFace.shareFace(faceId, iconUrl, from)
        }.onFailure { failure ->
            if (failure is CancellationException) {
                return@launch
            }

            errorDialogManager.showErrorDialog(failure)
        }
    }
}
