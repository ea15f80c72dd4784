/*
 * Three inputs feed a single event channel that the fragment consumes. Child results arrive
 * through onActivityResult and are mapped first by request code, then by result code. Requests
 * from the injected MainNavigator, MirrorNavigator and ActivityNavigator flows are collected from
 * init and translated. The face-generation callback installed in init is the third input. The
 * fragment must call start with its activity before the launch route runs. Longer work (account
 * deletion, adding a friend's face, downloading a story background) runs in the view model's own
 * main-thread scope, with a progress indicator shown before and hidden in finally. onCleared
 * cancels that scope, which ends all collection.
 */
package com.velralia.app.fragments.main

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.velralia.core.ErrorDialogManager
import com.velralia.app.LogoutUseCase
import com.velralia.app.MainNavigator
import com.velralia.app.MainTab
import com.velralia.app.MirrorNavigator
import com.velralia.app.decidewheel.events.DecideWheelEventSource
import com.velralia.app.fragments.dialogs.AddFaceDialogFragment
import com.velralia.app.fragments.dialogs.DeleteAccountDialogFragment
import com.velralia.app.feature.friendmoji.FriendmojiFragment
import com.velralia.app.fragments.emojimaker.GenerateFaceCallback
import com.velralia.app.fragments.instagram.AddStickerToStoriesFragment
import com.velralia.app.fragments.instagram.AddStoriesFragment
import com.velralia.app.fragments.main.MainNavigationFragment.Companion.REQUEST_CODE_ADD_FACE_DIALOG
import com.velralia.app.fragments.main.MainNavigationFragment.Companion.REQUEST_CODE_ADD_STICKER
import com.velralia.app.fragments.main.MainNavigationFragment.Companion.REQUEST_CODE_CREATE_STICKERPACK
import com.velralia.app.fragments.main.MainNavigationFragment.Companion.REQUEST_CODE_DELETE_ACCOUNT_DIALOG
import com.velralia.app.fragments.main.MainNavigationFragment.Companion.REQUEST_CODE_EMOJIS_NAVIGATION
import com.velralia.app.fragments.main.MainNavigationFragment.Companion.REQUEST_CODE_FACE_PICKER_DIALOG
import com.velralia.app.fragments.main.MainNavigationFragment.Companion.REQUEST_CODE_FEEDBACK
import com.velralia.app.fragments.main.MainNavigationFragment.Companion.REQUEST_CODE_FRIENDMOJI_GRID
import com.velralia.app.fragments.main.MainNavigationFragment.Companion.REQUEST_CODE_GDPR
import com.velralia.app.fragments.main.MainNavigationFragment.Companion.REQUEST_CODE_LOGOUT_CONFIRMATION
import com.velralia.app.fragments.main.MainNavigationFragment.Companion.REQUEST_CODE_SEARCH_STICKER
import com.velralia.app.fragments.main.MainNavigationFragment.Companion.REQUEST_CODE_SHARE_EMOJI
import com.velralia.app.fragments.main.MainNavigationFragment.Companion.REQUEST_CODE_SIGN_UP
import com.velralia.app.fragments.main.MainNavigationFragment.Companion.REQUEST_CODE_STICKER_CONSTRUCTOR
import com.velralia.app.fragments.main.MainNavigationFragment.Companion.REQUEST_CODE_STICKER_PACK_DETAILS
import com.velralia.app.fragments.main.MainNavigationFragment.Companion.REQUEST_CODE_STORIES
import com.velralia.app.fragments.main.MainNavigationFragment.Companion.REQUEST_CODE_SUGGESTION_STICKERS
import com.velralia.app.fragments.main.EmojisNavigationFragment.Companion as Tabs
import com.velralia.feature.stickerpacks.StickerPackFragment
import com.velralia.feature.stickerpacks.StickerPacksFragment
import com.velralia.core.progress.ProgressBarManager
import com.velralia.app.signup.SignUpModule
import com.velralia.app.utils.KeyboardUtils
import com.velralia.core.ActivityNavigator
import com.velralia.core.ApplicationContext
import com.velralia.core.ProfileStorage
import com.velralia.core.StickerImageDownloadService
import com.velralia.core.data.Face
import com.velralia.core.data.GeneratedFaces
import com.velralia.core.data.Category
import com.velralia.core.data.Hashtag
import com.velralia.core.data.RemoteBackground
import com.velralia.core.data.Sticker
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.monetization.MonetizationOnboardingPaywallVersion
import com.velralia.core.network.DownloadPriority
import com.velralia.core.network.MirrorApiRepository
import com.velralia.mira.Mira
import com.velralia.mira.MiraCameraOpenedFrom
import com.velralia.mira.MiraCategorySource
import com.velralia.mira.MiraConstructorSource
import com.velralia.mira.MiraMonetizationOnboardingSource
import com.velralia.mira.MiraStickerSource
import com.velralia.feature.facepicker.FacePickerDialogV2Fragment
import java.io.File
import java.lang.ref.WeakReference
import java.util.ArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.factory
import org.kodein.di.generic.instance

/**
 * Decides what MainNavigationFragment shows: the launch route (GDPR, tabs or a deeplinked screen,
 * through MainNavigationInteractor and the navigators it drives), and where each child's result
 * leads. Every decision reaches the fragment as an Event.
 */
class MainNavigationViewModel(
    context: ApplicationContext,
    arguments: Bundle
) : ViewModel(), KodeinAware {

    /**
     * The nearest container to the application context. Each "by instance()" below is resolved
     * from it on first read.
     */
    override val kodein: Kodein by closestKodein(context)

    /**
     * Builds the view model through a Kodein factory that takes the arguments bundle. The same
     * bundle is later read for the deeplink.
     */
    class Factory(kodein: Kodein, private val arguments: Bundle) : ViewModelProvider.Factory {

        private val factory: (Bundle) -> MainNavigationViewModel by kodein.factory()

        // The cast is unchecked: a MainNavigationViewModel is returned for any requested class, so
        // this factory suits only requests for that class.
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = factory(arguments) as T
    }

    /**
     * Everything the fragment can be asked to do. Data classes carry the arguments the target
     * screen needs.
     */
    sealed class Event {
        data class SetStatusBarColor(val id: Int) : Event()
        object PopEntireBackStack : Event()
        object PopBackStack : Event()
        object ShowRateMe : Event()
        object ShowLogoutConfirmation : Event()
        object ShowFacePicker : Event()
        object ShowFeedbackSentConfirmation : Event()
        object ShowDeleteAccount : Event()
        data class NavigateToLocalStickerPackDetails(val localStickerPackId: Long) : Event()
        data class NavigateToSuggestionStickerPackDetails(val stickerPackSuggestion: String) : Event()
        data class NavigateToExternalStickerPackDetails(val stickerPackId: String) : Event()
        data class NavigateToInitialFragment(val tab: MainTab) : Event()
        object NavigateToSignUp : Event()
        /**
         * Built only by sendShare. The nullable fields are the extras read with getStringExtra or
         * a nullable cast, and they are null when the sender did not put them.
         */
        data class NavigateToShareStickerFromGrid(
            val sticker: Sticker,
            val emojiSection: Int,
            val emojiPosition: Int,
            val source: MiraStickerSource,
            val packName: String?,
            val categorySource: MiraCategorySource?,
            val categoryId: String?
        ) : Event()
        data class NavigateToShareStickerFromConstructor(val sticker: Sticker, val customName: String) : Event()
        data class NavigateToShareStickerFromSource(val sticker: Sticker, val source: MiraStickerSource) : Event()
        object NavigateToStartup : Event()
        object NavigateToGdpr : Event()
        object NavigateToShareApp : Event()
        data class NavigateToInstallKeyboard(val isSkipVisible: Boolean) : Event()
        data class NavigateToFaceConstructor(val isFriendmoji: Boolean, val from: MiraConstructorSource) : Event()
        data class NavigateToFaceConstructorOfContact(val face: Face, val contactId: String?) : Event()
        object NavigateToStickerConstructor : Event()
        data class NavigateToFriendmojiStickers(val face: Face) : Event()
        data class NavigateToContactFaceConstructor(val contactId: String?, val source: MiraCameraOpenedFrom) : Event()
        data class NavigateToFaceGenerator(val isFriendmoji: Boolean, val source: MiraCameraOpenedFrom) : Event()
        data class NavigateToStickerSearch(val query: String?) : Event()
        data class NavigateToPairedStickers(val hashtag: Hashtag, val friendFace: Face) : Event()
        data class NavigateToCategory(val category: Category) : Event()
        /**
         * Every construction in this class passes the two flags as opposites; for example, memoji
         * true gives friendmoji false.
         */
        data class NavigateToHashtag(
            val hashtag: Hashtag,
            val shouldDisplayMemoji: Boolean,
            val shouldDisplayFriendmoji: Boolean
        ) : Event()
        data class NavigateToHashtagWithFace(val face: Face, val hashtag: Hashtag) : Event()
        data class NavigateToStoriesConstructorWithImage(val imageUri: Uri?) : Event()
        data class NavigateToStoriesConstructorWithColor(val colorList: ArrayList<Int>) : Event()
        data class NavigateToShareStoryWithSpecialStorySticker(val sticker: Sticker) : Event()
        data class NavigateToShareStoryWithStickerAndImage(val sticker: Sticker, val imageUri: Uri?) : Event()
        data class NavigateToShareStoryWithStickerAndColor(val sticker: Sticker, val colorList: ArrayList<Int>) : Event()
        data class NavigateToRateFace(val face: Face) : Event()
        data class NavigateToAddFace(val faceId: String, val faceIconUrl: String) : Event()
        data class NavigateToStickerSurvey(val sticker: Sticker) : Event()
        data class NavigateToStickerFeedback(val sticker: Sticker) : Event()
        /**
         * Of the senders here, only the MirrorNavigator source request passes a version; the
         * others leave it null.
         */
        data class NavigateToMonetizationOnboarding(val from: MiraMonetizationOnboardingSource, val version: MonetizationOnboardingPaywallVersion? = null) : Event()
        object NavigateToActionUnitsDetector : Event()
        object NavigateToLocaleSelector : Event()
        object NavigateToStoriesConstructor : Event()
        object NavigateToStickerPackConstructor : Event()
        object NavigateToFaceStylePicker : Event()
        object NavigateToKeyboardSettings : Event()
        object NavigateToWhatsAppMonetizationOnboarding : Event()
        data class NavigateToPromo(val paywallId: String) : Event()
    }

    /**
     * Internal members are reachable by code in the same module, such as
     * selectFaceAndShowFaceRating, which is handed this view model.
     */
    internal val context: ApplicationContext = context
    internal val profileStorage: ProfileStorage by instance()
    internal val repositoryFace: FaceRepository by instance()
    internal val mira: Mira by instance()
    internal val errorDialogManager: ErrorDialogManager by instance()
    internal val progressBarManager: ProgressBarManager by instance()
    internal val remoteConfigRepository: RemoteConfigRepository by instance()
    internal val decideWheelEventSource: DecideWheelEventSource by instance()
    private val navigatorMain: MainNavigator by instance()
    private val navigatorMirror: MirrorNavigator by instance()
    private val navigatorActivity: ActivityNavigator by instance()
    private val interactorMainNavigation: MainNavigationInteractor by instance()
    private val callbackGenerateFace: GenerateFaceCallback by instance()
    private val useCaseLogout: LogoutUseCase by instance()
    private val repositoryMirrorApi: MirrorApiRepository by instance()
    private val serviceDownloadStickerImage: StickerImageDownloadService by instance()

    /**
     * Read once from the navigation arguments. It is null when the screen was opened without a
     * deeplink, and it is passed unchanged both to start and to onGdprAccepted.
     */
    private val deeplink: Uri? = MainNavigationFragmentArgs.fromBundle(arguments).deeplink

    /**
     * The activity the launch route was started from; held weakly, as the view model outlives it.
     * The interactor needs one to resolve dynamic links, also after GDPR is accepted.
     */
    private var activityReference: WeakReference<Activity>? = null

    /** The launch route: screens offered at start wait for it, so they open over its first screen. */
    private var startJob: Job? = null

    /**
     * Main dispatcher, so collectors and most sends run on the main thread. SupervisorJob keeps
     * one failed child from cancelling the navigator collectors.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /**
     * Unlimited capacity: events sent before the fragment's view collects are kept, in order.
     */
    internal val eventsChannel = Channel<Event>(Channel.UNLIMITED)
    /**
     * Exposed only as a ReceiveChannel. Each element goes to a single receiver, so two collectors
     * would split the events between them.
     */
    val eventsReceiveChannel: ReceiveChannel<Event>
        get() = eventsChannel

    init {
        // Face generation reports back through this listener rather than through a request code.
        callbackGenerateFace.listener = object : GenerateFaceCallback.Listener {
            override fun onFace(faces: GeneratedFaces, isFriendmoji: Boolean) {
                // Only friendmoji generation tags a camera source; for the user's own face the
                // source is null. The progress is shown here, and its id is handed on so the
                // helper can hide it.
                val source = if (isFriendmoji) MiraCameraOpenedFrom.APP_FRIENDMOJI_FACES.value else null
                val progressId = progressBarManager.show()
                // Face selection and rating run on the IO dispatcher. The helper receives this
                // view model to reach its internal members.
                coroutineScope.launch(Dispatchers.IO) {
                    selectFaceAndShowFaceRating(this@MainNavigationViewModel, faces, isFriendmoji, source, progressId)
                }
            }

            override fun onSignIn() {
                send(Event.NavigateToSignUp)
            }

            override fun onCancel() {
                send(Event.PopBackStack)
            }
        }

        // The navigators are collected before the route starts, so none of its requests is missed.
        coroutineScope.launch { navigatorMain.getEventsFlow().collect { onMainNavigatorEvent(it) } }
        coroutineScope.launch { navigatorMirror.eventsFlow.collect { onMirrorNavigatorEvent(it) } }
        coroutineScope.launch { navigatorActivity.eventsFlow.collect { onActivityNavigatorEvent(it) } }
        // Runs in the same scope, so onCleared stops it along with the navigator collectors.
        coroutineScope.launch { collectDecideWheelEvents() }
    }

    /**
     * Starts the launch route once per view model (a recreated fragment keeps the shown screens).
     */
    fun start(activity: Activity) {
        // The started flag is the reference itself, not the activity it holds, so it stays set
        // even after the activity is collected.
        if (activityReference != null) return
        activityReference = WeakReference(activity)
        startJob = interactorMainNavigation.start(activity, deeplink)
    }

    override fun onCleared() {
        super.onCleared()
        // Cancels every collector and any running deletion, friend-add or download. Their finally
        // blocks still run, so the progress is hidden.
        coroutineScope.cancel()
    }

    fun showFeedback(sticker: Sticker) {
        send(Event.NavigateToStickerFeedback(sticker))
    }

    /**
     * Offers the keyboard install screen once, on a start that allows it, while the app's keyboard
     * is not enabled.
     */
    fun displayKeyboardOnboardingIfRequired(allowDisplayKeyboardOnboarding: Boolean) {
        // All four conditions must hold. For example, a later start finds the count at 1 and shows
        // nothing, even if the keyboard is still disabled.
        if (allowDisplayKeyboardOnboarding
            && remoteConfigRepository.shouldDisplayKeyboardOnboardingOnStart
            && profileStorage.keyboardOnboardingDisplayedCount == 0
            && !KeyboardUtils.isKeyboardEnabled(context)
        ) {
            // Counted before the screen is sent, so a cancelled wait still uses up the one
            // showing.
            profileStorage.incrementKeyboardOnboardingDisplayedCount()
            coroutineScope.launch {
                // If start was never called, startJob is null and the screen is sent at once. join
                // returns normally even when the route failed or was cancelled.
                startJob?.join()
                send(Event.NavigateToInstallKeyboard(isSkipVisible = true))
            }
        }
    }

    /**
     * Turns a child's result (its request code from MainNavigationFragment, its own result code and
     * extras) into the next navigation event. Closing results pop the child.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A result code has meaning only inside its request code's branch. Branches without an
        // else ignore unlisted result codes.
        when (requestCode) {
            REQUEST_CODE_EMOJIS_NAVIGATION -> onEmojisNavigationResult(resultCode, data)
            // Result codes not listed here send nothing, and the sign-up screen stays.
            REQUEST_CODE_SIGN_UP -> when (resultCode) {
                SignUpModule.RESULT_CODE_CANCEL_SIGNUP -> send(Event.PopBackStack)
                SignUpModule.RESULT_CODE_MOVE_TO_HOME -> send(Event.PopEntireBackStack)
                SignUpModule.RESULT_CODE_NAVIGATE_TO_CAMERA_AFTER_SIGN_UP_WITH_ZERO_FACES ->
                    send(Event.NavigateToFaceGenerator(false, MiraCameraOpenedFrom.STICKERS))
            }
            // Every result except action units first pops the share screen, then may chain one
            // follow-up.
            REQUEST_CODE_SHARE_EMOJI -> when (resultCode) {
                com.velralia.app.fragments.main.share.ShareFragment.RESULT_CODE_ACTION_UNITS ->
                    send(Event.NavigateToActionUnitsDetector)
                else -> {
                    send(Event.PopBackStack)
                    // The share screen hands the sticker back only when nothing was shared.
                    val sticker = data?.getParcelableExtra<Sticker>(
                        com.velralia.app.fragments.main.share.ShareFragment.EXTRA_STICKER)
                    // No sticker, or no extras at all, leads to the optional rate prompt. A
                    // returned sticker leads to the survey. Each is gated by its own remote flag,
                    // so at most one follow-up is sent.
                    if (sticker == null) {
                        if (remoteConfigRepository.showRateDialog) send(Event.ShowRateMe)
                    } else if (remoteConfigRepository.shouldDisplayStickerFeedback) {
                        send(Event.NavigateToStickerSurvey(sticker))
                    }
                }
            }
            // The confirmation is popped whatever the answer. Logout runs only on OK, after the
            // pop is queued.
            REQUEST_CODE_LOGOUT_CONFIRMATION -> {
                send(Event.PopBackStack)
                if (resultCode == LogoutConfirmationFragment.RESULT_CODE_OK) {
                    useCaseLogout.logout()
                }
            }
            // The GDPR screen is not popped here. If the activity has already been collected,
            // acceptance does nothing. Any other result code sends nothing.
            REQUEST_CODE_GDPR -> if (resultCode == GdprFragment.RESULT_CODE_ACCEPTED) {
                activityReference?.get()?.let { interactorMainNavigation.onGdprAccepted(it, deeplink) }
            }
            REQUEST_CODE_SEARCH_STICKER, REQUEST_CODE_SUGGESTION_STICKERS, REQUEST_CODE_FRIENDMOJI_GRID ->
                onStickerGridResult(resultCode, data)
            REQUEST_CODE_STORIES -> when (resultCode) {
                AddStoriesFragment.RESULT_CODE_DISMISS -> send(Event.PopBackStack)
                AddStoriesFragment.RESULT_CODE_REQUEST_ADD_STICKER -> {
                    // A colour list takes precedence over an image. The image extra is read only
                    // when no colours came, and it may itself be null.
                    val colors = data?.getIntegerArrayListExtra(AddStoriesFragment.EXTRA_COLOR)
                    if (colors != null) {
                        send(Event.NavigateToStoriesConstructorWithColor(colors))
                    } else {
                        send(Event.NavigateToStoriesConstructorWithImage(
                            data?.getParcelableExtra(AddStoriesFragment.EXTRA_IMAGE)))
                    }
                }
            }
            REQUEST_CODE_ADD_STICKER -> when (resultCode) {
                AddStickerToStoriesFragment.RESULT_CODE_SHARE_STORIES -> {
                    // Sharing needs the sticker extra. As with the stories screen above, colours
                    // are preferred to an image.
                    val sticker = data!!.getParcelableExtra<Sticker>(AddStickerToStoriesFragment.EXTRA_STICKER)!!
                    val colors = data.getIntegerArrayListExtra(AddStickerToStoriesFragment.EXTRA_COLOR)
                    if (colors != null) {
                        send(Event.NavigateToShareStoryWithStickerAndColor(sticker, colors))
                    } else {
                        send(Event.NavigateToShareStoryWithStickerAndImage(
                            sticker, data.getParcelableExtra(AddStickerToStoriesFragment.EXTRA_IMAGE)))
                    }
                }
                else -> send(Event.PopBackStack)
            }
            REQUEST_CODE_STICKER_CONSTRUCTOR -> when (resultCode) {
                // Share passes the sticker together with its text extra; any other result closes
                // the constructor.
                StickerConstructorFragment.RESULT_CODE_SHARE -> send(Event.NavigateToShareStickerFromConstructor(
                    data!!.getParcelableExtra(StickerConstructorFragment.EXTRA_STICKER)!!,
                    data.getStringExtra(StickerConstructorFragment.EXTRA_TEXT)!!))
                else -> send(Event.PopBackStack)
            }
            REQUEST_CODE_CREATE_STICKERPACK -> when (resultCode) {
                com.velralia.feature.stickerpacks.CreateStickerPackNavHostFragment.RESULT_CODE_FACEPICKER ->
                    send(Event.ShowFacePicker)
                else -> send(Event.PopBackStack)
            }
            // Only the add result acts; other results of the dialog send nothing.
            REQUEST_CODE_ADD_FACE_DIALOG -> if (resultCode == AddFaceDialogFragment.RESULT_CODE_ADD_FACE) {
                addFriend(data!!.getStringExtra(AddFaceDialogFragment.EXTRA_FACE_ID)!!)
            }
            // Picker results other than these two send nothing.
            REQUEST_CODE_FACE_PICKER_DIALOG -> when (resultCode) {
                FacePickerDialogV2Fragment.RESULT_CODE_CONSTRUCTOR ->
                    send(Event.NavigateToFaceConstructor(false, MiraConstructorSource.MAIN))
                FacePickerDialogV2Fragment.RESULT_CODE_ADD_FACE ->
                    send(Event.NavigateToFaceGenerator(false, MiraCameraOpenedFrom.APP_FACEPICKER))
            }
            // The feedback screen is popped in every case; the confirmation follows only when
            // feedback was sent.
            REQUEST_CODE_FEEDBACK -> {
                send(Event.PopBackStack)
                if (resultCode == StickerShareFeedbackFragment.RESULT_CODE_SEND_FEEDBACK) {
                    send(Event.ShowFeedbackSentConfirmation)
                }
            }
            REQUEST_CODE_STICKER_PACK_DETAILS -> when (resultCode) {
                StickerPackFragment.RESULT_CODE_FACEPICKER -> send(Event.ShowFacePicker)
                StickerPackFragment.RESULT_CODE_EDIT -> send(Event.NavigateToStickerPackConstructor)
                // Pack details hand over a share with the same extras as the tabs and grids, so it
                // also goes through sendShare.
                StickerPackFragment.RESULT_CODE_SHARE -> sendShare(data!!)
                StickerPackFragment.RESULT_CODE_MONETIZATION ->
                    send(Event.NavigateToMonetizationOnboarding(MiraMonetizationOnboardingSource.EXPORT_STICKERPACKS))
                else -> send(Event.PopBackStack)
            }
            // Other results of the dialog send nothing.
            REQUEST_CODE_DELETE_ACCOUNT_DIALOG -> if (resultCode == DeleteAccountDialogFragment.RESULT_CODE_DELETE_ACCOUNT) {
                deleteAccount()
            }
            // The remaining children (keyboard install, locale, constructor, photo, rating, contact
            // face, stories sharing, paywalls, action units) only report that they are done.
            else -> send(Event.PopBackStack)
        }
    }

    /**
     * Results of the main tabs. A result code with no branch here sends nothing, and the tabs stay
     * as they are.
     */
    private fun onEmojisNavigationResult(resultCode: Int, data: Intent?) {
        when (resultCode) {
            Tabs.RESULT_CODE_SHARE -> sendShare(data!!)
            Tabs.RESULT_CODE_INSTALL_KEYBOARD -> send(Event.NavigateToInstallKeyboard(isSkipVisible = false))
            Tabs.RESULT_CODE_CONSTRUCTOR -> send(Event.NavigateToFaceConstructor(
                data!!.getBooleanExtra(Tabs.EXTRA_IS_FRIENDMOJI_CONSTRUCTOR, false),
                data.getSerializableExtra(Tabs.EXTRA_CONSTRUCTOR_FROM) as MiraConstructorSource))
            Tabs.RESULT_CODE_TAKE_PHOTO -> send(Event.NavigateToFaceGenerator(
                data!!.getBooleanExtra(Tabs.EXTRA_IS_FRIENDMOJI, false),
                data.getSerializableExtra(Tabs.EXTRA_TAKE_PHOTO_SOURCE) as MiraCameraOpenedFrom))
            Tabs.RESULT_CODE_SEARCH -> send(Event.NavigateToStickerSearch(null))
            Tabs.RESULT_CODE_DISPLAY_SUGGESTION -> {
                val hashtag = data!!.getParcelableExtra<Hashtag>("suggestion")!!
                // With a friend's face, the hashtag opens on that face. Without one,
                // EXTRA_SHOULD_DISPLAY_MEMOJI (default true) picks the variant; for example, false
                // opens the friendmoji one.
                val face = data.getParcelableExtra<Face>(Tabs.EXTRA_FACE)
                if (face != null) {
                    send(Event.NavigateToHashtagWithFace(face, hashtag))
                } else {
                    val shouldDisplayMemoji = data.getBooleanExtra(Tabs.EXTRA_SHOULD_DISPLAY_MEMOJI, true)
                    send(Event.NavigateToHashtag(hashtag, shouldDisplayMemoji, !shouldDisplayMemoji))
                }
            }
            Tabs.RESULT_CODE_SHARE_APP -> send(Event.NavigateToShareApp)
            Tabs.RESULT_CODE_ADD_STORIES -> send(Event.NavigateToStoriesConstructor)
            Tabs.RESULT_CODE_STICKER_CONSTRUCTOR -> send(Event.NavigateToStickerConstructor)
            Tabs.RESULT_CODE_FRIENDMOJI_GRID -> send(Event.NavigateToFriendmojiStickers(
                data!!.getParcelableExtra(Tabs.EXTRA_FACE)!!))
            // The "contact_id" extra may be absent, in which case null is passed on.
            Tabs.RESULT_CODE_CONSTRUCTOR_BY_FACE -> send(Event.NavigateToFaceConstructorOfContact(
                data!!.getParcelableExtra(Tabs.EXTRA_FACE)!!, data.getStringExtra("contact_id")))
            Tabs.RESULT_CODE_CREATE_CONTACT_FACE -> send(Event.NavigateToContactFaceConstructor(
                data!!.getStringExtra(FriendmojiFragment.ARGUMENT_CONTACT_ID),
                data.getSerializableExtra(FriendmojiFragment.ARGUMENT_CAMERA_SOURCE) as MiraCameraOpenedFrom))
            Tabs.RESULT_CODE_LOGOUT -> send(Event.ShowLogoutConfirmation)
            Tabs.RESULT_CODE_SIGN_IN -> send(Event.NavigateToSignUp)
            Tabs.RESULT_CODE_SELECT_LOCALE -> send(Event.NavigateToLocaleSelector)
            Tabs.RESULT_CODE_CREATE_STICKER_PACK -> send(Event.NavigateToStickerPackConstructor)
            Tabs.RESULT_CODE_FACEPICKER -> send(Event.ShowFacePicker)
            // A missing id extra reads as 0.
            Tabs.RESULT_CODE_SHOW_STICKER_PACK_LOCAL_DETAILS -> send(Event.NavigateToLocalStickerPackDetails(
                data!!.getLongExtra(StickerPacksFragment.STICKER_PACK_LOCAL_ID, 0)))
            Tabs.RESULT_CODE_SHOW_STICKER_PACK_SUGGESTION_DETAILS -> send(Event.NavigateToSuggestionStickerPackDetails(
                data!!.getStringExtra(StickerPacksFragment.STICKER_PACK_SUGGESTION_ID)!!))
            Tabs.RESULT_CODE_STORY_ITEM -> send(Event.NavigateToShareStoryWithSpecialStorySticker(
                data!!.getParcelableExtra(Tabs.EXTRA_STORY)!!))
            Tabs.RESULT_CODE_MONETIZATION -> send(Event.NavigateToMonetizationOnboarding(
                data!!.getSerializableExtra(Tabs.EXTRA_MONETIZATION_FROM) as MiraMonetizationOnboardingSource))
            Tabs.RESULT_CODE_DELETE_ACCOUNT_DIALOG -> send(Event.ShowDeleteAccount)
            Tabs.RESULT_CODE_STYLE_PICKER -> send(Event.NavigateToFaceStylePicker)
        }
    }

    /**
     * Results of the sticker grids (search, hashtag/category grids, a friend's grid).
     */
    private fun onStickerGridResult(resultCode: Int, data: Intent?) {
        // Search, suggestion and friendmoji grids share EmojisGridFragment's result codes;
        // unlisted codes close the grid.
        when (resultCode) {
            EmojisGridFragment.RESULT_CODE_SHARE -> sendShare(data!!)
            EmojisGridFragment.RESULT_CODE_RETAKE_PHOTO ->
                send(Event.NavigateToFaceGenerator(false, MiraCameraOpenedFrom.STICKERS))
            EmojisGridFragment.RESULT_CODE_FACEPICKER -> send(Event.ShowFacePicker)
            // When the memoji flag is missing it reads as true, giving memoji shown and friendmoji
            // hidden.
            EmojisGridFragment.RESULT_CODE_DISPLAY_SUGGESTION -> send(Event.NavigateToHashtag(
                data!!.getParcelableExtra(EmojisGridFragment.EXTRA_HASHTAG)!!,
                data.getBooleanExtra(EmojisGridFragment.EXTRA_SHOULD_DISPLAY_MEMOJI, true),
                !data.getBooleanExtra(EmojisGridFragment.EXTRA_SHOULD_DISPLAY_MEMOJI, true)))
            EmojisGridFragment.RESULT_CODE_DISPLAY_SUGGESTION_PAIRED_STICKERS -> send(Event.NavigateToPairedStickers(
                data!!.getParcelableExtra(EmojisGridFragment.EXTRA_HASHTAG)!!,
                data.getParcelableExtra(EmojisGridFragment.EXTRA_FACE_FRIEND)!!))
            EmojisGridFragment.RESULT_CODE_SEARCH -> send(Event.NavigateToStickerSearch(null))
            else -> send(Event.PopBackStack)
        }
    }

    /**
     * The share extras (StickerShareArguments keys) that tabs, grids and pack details send.
     */
    private fun sendShare(data: Intent) {
        // Missing extras fall back to section 2 and position -1. The sticker is taken with !!, and
        // the source is cast as non-null, while the category source cast allows null.
        send(Event.NavigateToShareStickerFromGrid(
            sticker = data.getParcelableExtra(Tabs.ARGUMENT_STICKER)!!,
            emojiSection = data.getIntExtra(Tabs.ARGUMENT_EMOJI_SECTION, 2),
            emojiPosition = data.getIntExtra(Tabs.ARGUMENT_EMOJI_POSITION, -1),
            source = data.getSerializableExtra(Tabs.ARGUMENT_SHARE_SOURCE) as MiraStickerSource,
            packName = data.getStringExtra(Tabs.ARGUMENT_EMOJI_PACK_NAME),
            categorySource = data.getSerializableExtra(Tabs.ARGUMENT_CATEGORY_SOURCE) as MiraCategorySource?,
            categoryId = data.getStringExtra(Tabs.ARGUMENT_CATEGORY_ID)))
    }

    /**
     * The backend forgets the account (/api/exterminate), then its faces and the signed-in profile
     * go from the device and the app starts over with the startup flow.
     */
    private fun deleteAccount() {
        // Shown before the coroutine starts. The finally block hides it whether deletion succeeds,
        // fails or is cancelled.
        val progressId = progressBarManager.show()
        coroutineScope.launch {
            try {
                // Server deletion comes first. Local faces are removed only after it returns, so a
                // failed request leaves the device's faces in place.
                withContext(Dispatchers.IO) {
                    repositoryMirrorApi.exterminate()
                    repositoryFace.deleteAllFaces()
                }
                // Logout and the startup event run back on the main thread, after both IO steps.
                useCaseLogout.logout()
                send(Event.NavigateToStartup)
            } catch (t: Throwable) {
                // A failure in either IO step or in logout shows the error and sends no
                // navigation, so the user stays where they are.
                errorDialogManager.showErrorDialog(t)
            } finally {
                progressBarManager.hide(progressId)
            }
        }
    }

    /**
     * Runs entirely on the IO dispatcher. It selects the face and fetches its data, then opens the
     * friendmoji tab. On failure, the error dialog is shown instead of navigating.
     */
    private fun addFriend(faceId: String) {
        val progressId = progressBarManager.show()
        coroutineScope.launch(Dispatchers.IO) {
            try {
                repositoryFace.selectFaceAndFetchData(context, faceId, true)
                // Sent from an IO thread. Channel sends are allowed from any thread and keep their
                // order in the queue.
                send(Event.NavigateToInitialFragment(MainTab.TAB_FRIENDMOJI))
            } catch (t: Throwable) {
                errorDialogManager.showErrorDialog(t)
            } finally {
                progressBarManager.hide(progressId)
            }
        }
    }

    /**
     * The constructor reads its image from a local file: the background's full image is downloaded
     * into the cache first.
     */
    private fun showStoryBackground(background: RemoteBackground) {
        val progressId = progressBarManager.show()
        coroutineScope.launch {
            try {
                // One cache path per background id; for example, id 42 maps to
                // cacheDir/story_backgrounds/42, so the same background always uses the same path.
                val file = File(context.cacheDir, "story_backgrounds/${background.id}")
                // await suspends until the download completes. The constructor opens only
                // afterwards, with a file Uri.
                serviceDownloadStickerImage.download(background.fullUrl, file, DownloadPriority.HIGHEST.value).await()
                send(Event.NavigateToStoriesConstructorWithImage(Uri.fromFile(file)))
            } catch (t: Throwable) {
                errorDialogManager.showErrorDialog(t)
            } finally {
                progressBarManager.hide(progressId)
            }
        }
    }

    /**
     * Maps each MainNavigator request to one fragment event. The exception is the background
     * request, which downloads the image first.
     */
    private fun onMainNavigatorEvent(event: MainNavigator.Event) {
        when (event) {
            is MainNavigator.Event.Back -> send(Event.PopBackStack)
            is MainNavigator.Event.NavigateToCamera -> send(Event.NavigateToFaceGenerator(event.isFriend, event.source))
            is MainNavigator.Event.NavigateToStickerSearch -> send(Event.NavigateToStickerSearch(event.query))
            is MainNavigator.Event.NavigateToShareSticker -> send(Event.NavigateToShareStickerFromSource(event.sticker, event.source))
            is MainNavigator.Event.NavigateToGdpr -> send(Event.NavigateToGdpr)
            is MainNavigator.Event.NavigateToInitialFragment -> send(Event.NavigateToInitialFragment(event.tab))
            is MainNavigator.Event.NavigateToSuggestionStickerPackDetails ->
                send(Event.NavigateToSuggestionStickerPackDetails(event.stickerPackSuggestion))
            is MainNavigator.Event.NavigateToExternalStickerPackDetails ->
                send(Event.NavigateToExternalStickerPackDetails(event.stickerPackId))
            is MainNavigator.Event.NavigateToShareApplication -> send(Event.NavigateToShareApp)
            is MainNavigator.Event.NavigateToCategory -> send(Event.NavigateToCategory(event.category))
            is MainNavigator.Event.NavigateToAddFace -> send(Event.NavigateToAddFace(event.faceId, event.faceImageUrl))
            is MainNavigator.Event.NavigateToStickerConstructor -> send(Event.NavigateToStickerConstructor)
            is MainNavigator.Event.NavigateToStoriesConstructor -> send(Event.NavigateToStoriesConstructor)
            is MainNavigator.Event.NavigateToStoriesConstructorWithBackground -> showStoryBackground(event.background)
            is MainNavigator.Event.NavigateToPromo -> send(Event.NavigateToPromo(event.paywallId))
            is MainNavigator.Event.NavigateToRateFace -> send(Event.NavigateToRateFace(event.face))
            is MainNavigator.Event.NavigateToInstallKeyboard -> send(Event.NavigateToInstallKeyboard(event.isSkipVisible))
        }
    }

    /**
     * Both back kinds pop a single entry; BackTo's target is not used here. A location request
     * opens the paywall with the MAIN source and no version.
     */
    private fun onMirrorNavigatorEvent(event: MirrorNavigator.Event) {
        when (event) {
            is MirrorNavigator.Event.Back, is MirrorNavigator.Event.BackTo -> send(Event.PopBackStack)
            is MirrorNavigator.Event.NavigateToMonetizationOnboardingWithSource ->
                send(Event.NavigateToMonetizationOnboarding(event.source, event.version))
            is MirrorNavigator.Event.NavigateToMonetizationOnboardingWithLocation ->
                send(Event.NavigateToMonetizationOnboarding(MiraMonetizationOnboardingSource.MAIN))
        }
    }

    private fun onActivityNavigatorEvent(event: ActivityNavigator.Event) {
        // The launch route's keyboard-settings link; the other requests have no screen here
        if (event is ActivityNavigator.Event.NavigateToKeyboardSettings) send(Event.NavigateToKeyboardSettings)
    }

    /**
     * With UNLIMITED capacity, trySendBlocking does not wait for room. Its result is not checked.
     */
    private fun send(event: Event) {
        eventsChannel.trySendBlocking(event)
    }
}
