/*
 * Hosts the main screen's child fragments and turns each navigation event from
 * MainNavigationViewModel into a child fragment transaction, a dialog, a snackbar, a toast or an
 * activity start. The view model decides where to go. This fragment only builds the target, tags
 * it with a REQUEST_CODE_* through parentRequestCode and places it in the single child container.
 * Results from those children come back through onActivityResult, which hands them to the view
 * model with that code. That closes the loop from screen to view model to the next event. Calls
 * run in a set order: onCreateView sets the container view, onViewCreated starts the view model
 * and subscribes to its events, and onStart applies the keyboard-onboarding flag. Key events go
 * only to the fragment shown in the container.
 */
package com.velralia.app.fragments.main

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels

import com.android.inputmethod.latin.settings.SettingsActivity
import com.google.android.material.snackbar.Snackbar
import com.velralia.app.MainTab
import com.velralia.app.R
import com.velralia.app.fragments.camera.CameraFacing
import com.velralia.app.fragments.dialogs.AddFaceDialogFragment
import com.velralia.app.fragments.dialogs.DeleteAccountDialogFragment
import com.velralia.app.fragments.dialogs.StylePickerDialogFragment
import com.velralia.app.fragments.emojimaker.GenerateActionUnitsFragment
import com.velralia.app.fragments.emojimaker.GenerateFaceFragment
import com.velralia.app.fragments.emojimaker.RateFaceFragment
import com.velralia.app.fragments.emojimaker.navigation.EmojiStartupNavigationFragment
import com.velralia.app.fragments.emojimaker.navigation.EmojiUpdateNavigationFragment
import com.velralia.app.fragments.friendmoji.CreateContactFaceNavigationFragment
import com.velralia.app.fragments.instagram.AddStickerToStoriesFragment
import com.velralia.app.fragments.instagram.AddStoriesFragment
import com.velralia.app.fragments.instagram.ShareStoriesFragment
import com.velralia.app.fragments.main.keyboard.KeyboardInstallFragment
import com.velralia.app.fragments.main.search.StickerSearchEmojisGridNavigationFragment
import com.velralia.app.fragments.main.search.StickerSearchNavigationFragment
import com.velralia.app.fragments.main.share.ShareFragment
import com.velralia.feature.stickerpacks.CreateStickerPackNavHostFragment
import com.velralia.feature.stickerpacks.StickerPackFragment
import com.velralia.app.monetization.fragments.MonetizationOnboardingFragment
import com.velralia.app.monetization.fragments.MonetizationPromoFragment
import com.velralia.app.signup.SignUpModule
import com.velralia.core.KeyEventDispatchable
import com.velralia.core.coroutines.forEach
import com.velralia.core.data.Category
import com.velralia.core.data.Face
import com.velralia.core.data.Hashtag
import com.velralia.core.data.Sticker
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.fragments.MirrorContainerFragment
import com.velralia.core.monetization.MonetizationOnboardingPaywallVersion
import com.velralia.core.utils.PackageUtils
import com.velralia.mira.Mira
import com.velralia.mira.MiraCameraOpenedFrom
import com.velralia.mira.MiraCategorySource
import com.velralia.mira.MiraConstructorSource
import com.velralia.mira.MiraMonetizationOnboardingSource
import com.velralia.mira.MiraStickerSource
import com.velralia.feature.facepicker.FacePickerDialogV2Fragment

import hotchemi.android.rate.AppRate

import java.util.ArrayList

import org.kodein.di.KodeinAware
import org.kodein.di.android.x.kodein
import org.kodein.di.generic.instance

/**
 * Acts as a container for child screens, a receiver of forwarded key events and a DI-aware
 * component. Its own state is limited to the arguments bundle and the container view.
 */
class MainNavigationFragment : MirrorContainerFragment(), KeyEventDispatchable, KodeinAware {
    /**
     * Holds the argument keys, the request codes given to children and the factory that fills the
     * arguments bundle.
     */
    companion object {
        /**
         * Key for the deeplink Uri in the arguments bundle. newInstance stores it even when it is
         * null.
         */
        const val EXTRA_DEEPLINK = "deeplink"
        /**
         * Key for the keyboard-onboarding flag. newInstance sets it first, and onStart rewrites it
         * after the first start.
         */
        private const val EXTRA_ALLOW_DISPLAY_KEYBOARD_ONBOARDING = "allow_display_keyboard_onboarding"

        const val EXTRA_OPEN_TAB = "open_tab"

        /**
         * The request codes run from 1 to 27 with no gaps or repeats, and every one of them is
         * given to some child further down. A new child screen needs a new number, or its results
         * would be mixed with another screen's in the view model.
         */
        const val REQUEST_CODE_EMOJIS_NAVIGATION = 1
        const val REQUEST_CODE_SIGN_UP = 2
        const val REQUEST_CODE_SHARE_EMOJI = 3
        const val REQUEST_CODE_LOGOUT_CONFIRMATION = 4
        const val REQUEST_CODE_INSTALL_KEYBOARD = 5
        const val REQUEST_CODE_SELECT_LOCALE = 6
        const val REQUEST_CODE_CONSTRUCTOR = 7
        const val REQUEST_CODE_TAKING_PHOTO = 8
        const val REQUEST_CODE_SEARCH_STICKER = 9
        const val REQUEST_CODE_SUGGESTION_STICKERS = 10
        const val REQUEST_CODE_GDPR = 11
        const val REQUEST_CODE_STORIES = 12
        const val REQUEST_CODE_ADD_STICKER = 13
        const val REQUEST_CODE_STICKER_CONSTRUCTOR = 14
        const val REQUEST_CODE_RATE_FACE = 15
        const val REQUEST_CODE_FRIENDMOJI_GRID = 16
        const val REQUEST_CODE_CREATE_CONTACT_FACE = 17
        const val REQUEST_CODE_CREATE_STICKERPACK = 18
        /**
         * Codes 19, 20 and 25 go to dialogs shown with DialogFragment.show rather than placed in
         * the container. They are still tagged so their results reach the view model.
         */
        const val REQUEST_CODE_ADD_FACE_DIALOG = 19
        const val REQUEST_CODE_FACE_PICKER_DIALOG = 20
        const val REQUEST_CODE_FEEDBACK = 21
        const val REQUEST_CODE_STICKER_PACK_DETAILS = 22
        const val REQUEST_CODE_SHARE_STORIES = 23
        const val REQUEST_CODE_MONETIZATION = 24
        const val REQUEST_CODE_DELETE_ACCOUNT_DIALOG = 25
        const val REQUEST_CODE_WHATS_APP_MONETIZATION_ONBOARDING = 26
        const val REQUEST_CODE_TAKE_ACTION_UNITS = 27

        /**
         * Builds the fragment with its arguments already set. The view model factory calls
         * requireArguments, so a fragment made any other way would throw once the view model is
         * first used.
         */
        fun newInstance(deeplink: Uri? = null, allowDisplayKeyboardOnboarding: Boolean) =
            MainNavigationFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(EXTRA_DEEPLINK, deeplink)
                    // The keyboard onboarding is allowed only when there is no deeplink. For
                    // example, deeplink set and allowDisplayKeyboardOnboarding = true stores
                    // false. Deeplink null and allow = true stores true.
                    putBoolean(EXTRA_ALLOW_DISPLAY_KEYBOARD_ONBOARDING,
                        deeplink == null && allowDisplayKeyboardOnboarding)
                }
            }
    }

    /**
     * The Kodein container is looked up lazily from the Android hierarchy. Because of that, the
     * three instance() delegates below resolve on first use, not at construction.
     */
    override val kodein by kodein()
    /**
     * Used only to log screen-opened events, before the add-face dialog and the two monetization
     * onboarding screens.
     */
    private val mira: Mira by instance()
    /**
     * The only source of the sign-up fragment. This class never constructs that fragment itself.
     */
    private val moduleSignUp: SignUpModule by instance()
    /**
     * Read only for the version value logged when the monetization onboarding opens.
     */
    private val repositoryRemoteConfig: RemoteConfigRepository by instance()

    /**
     * Set in onCreateView. It is later the anchor view for the feedback snackbar, so showQuestion
     * must not run before the view exists.
     */
    private lateinit var viewContainer: FrameLayout

    /**
     * Created lazily on first access, which is viewModel.start in onViewCreated. It is scoped to
     * this fragment, so it outlives view recreation while the event subscription does not.
     */
    private val viewModel: MainNavigationViewModel by viewModels {
        // The factory gets the whole arguments bundle, including the deeplink and keyboard flag
        // written by newInstance.
        MainNavigationViewModel.Factory(kodein, requireArguments())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.fragment_navigation_main, container, false)

        // The same id is returned by childFragmentContainerId, so every transaction below and
        // dispatchKeyEvent target this view.
        viewContainer = view.findViewById(R.id.fragment_navigation_main_child_container)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Starts the launch route (GDPR, tabs or the deeplinked screen) once per view model.
        viewModel.start(requireActivity())

        // The monetization onboarding reports its closing as a fragment result: it leaves the back stack
        childFragmentManager.setFragmentResultListener(MonetizationOnboardingFragment.REQUEST_KEY_DISMISS, viewLifecycleOwner) { _, _ ->
            popBackStack()
        }

        // Subscribes with viewLifecycleOwner, so the handler is tied to the view's lifecycle
        // rather than the fragment's. Each event type maps to exactly one method call, with the
        // event's fields passed through unchanged.
        viewModel.eventsReceiveChannel.forEach(viewLifecycleOwner) { event ->
            when (event) {
                is MainNavigationViewModel.Event.SetStatusBarColor -> setStatusBarColor(event.id)
                is MainNavigationViewModel.Event.PopEntireBackStack -> popEntireBackStack()
                is MainNavigationViewModel.Event.PopBackStack -> popBackStack()
                is MainNavigationViewModel.Event.ShowRateMe -> showRateMe()
                is MainNavigationViewModel.Event.ShowLogoutConfirmation -> showLogoutConfirmation()
                is MainNavigationViewModel.Event.ShowFacePicker -> showFacePicker()
                is MainNavigationViewModel.Event.ShowFeedbackSentConfirmation -> showFeedbackMessage()
                is MainNavigationViewModel.Event.ShowDeleteAccount -> showDeleteAccountDialog()
                is MainNavigationViewModel.Event.NavigateToLocalStickerPackDetails -> navigateToLocalStickerPackDetails(
                    event.localStickerPackId)
                is MainNavigationViewModel.Event.NavigateToSuggestionStickerPackDetails -> navigateToSuggestionStickerPackDetails(
                    event.stickerPackSuggestion)
                is MainNavigationViewModel.Event.NavigateToExternalStickerPackDetails -> navigateToExternalStickerPackDetails(
                    event.stickerPackId)
                is MainNavigationViewModel.Event.NavigateToInitialFragment -> navigateToInitialFragment(
                    event.tab)
                is MainNavigationViewModel.Event.NavigateToSignUp -> navigateToSignUp()
                is MainNavigationViewModel.Event.NavigateToShareStickerFromGrid -> {
                    // Share from a grid carries section, position and category details. This is
                    // one of three ShareFragment overloads, all tagged REQUEST_CODE_SHARE_EMOJI.
                    showShareEmoji(
                        event.sticker,
                        event.emojiSection,
                        event.emojiPosition,
                        event.source,
                        event.packName,
                        event.categorySource,
                        event.categoryId)
                }
                is MainNavigationViewModel.Event.NavigateToShareStickerFromConstructor -> {
                    // The constructor's custom name goes to the String overload of showShareEmoji.
                    showShareEmoji(
                        event.sticker,
                        event.customName)
                }
                is MainNavigationViewModel.Event.NavigateToShareStickerFromSource -> {
                    // Only the sticker and its source are known here, so the two-argument overload
                    // is used.
                    showShareEmoji(
                        event.sticker,
                        event.source)
                }
                is MainNavigationViewModel.Event.NavigateToStartup -> navigateToStartup()
                is MainNavigationViewModel.Event.NavigateToGdpr -> navigateToGdpr()
                is MainNavigationViewModel.Event.NavigateToShareApp -> navigateToShareApp()
                is MainNavigationViewModel.Event.NavigateToInstallKeyboard -> installKeyboard(
                    event.isSkipVisible)
                is MainNavigationViewModel.Event.NavigateToFaceConstructor -> showConstructor(
                    event.isFriendmoji,
                    event.from)
                is MainNavigationViewModel.Event.NavigateToFaceConstructorOfContact -> showConstructor(
                    event.face,
                    event.contactId)
                is MainNavigationViewModel.Event.NavigateToStickerConstructor -> showStickerConstructor()
                is MainNavigationViewModel.Event.NavigateToFriendmojiStickers -> showFriendmojiStickers(
                    event.face)
                is MainNavigationViewModel.Event.NavigateToContactFaceConstructor -> createContactFace(
                    event.contactId,
                    event.source)
                is MainNavigationViewModel.Event.NavigateToFaceGenerator -> takePhoto(
                    event.isFriendmoji,
                    event.source)
                is MainNavigationViewModel.Event.NavigateToStickerSearch -> navigateToSearch(
                    event.query)
                is MainNavigationViewModel.Event.NavigateToPairedStickers -> navigateToPairedStickes(
                    event.hashtag,
                    event.friendFace)
                is MainNavigationViewModel.Event.NavigateToCategory -> navigateToCategory(
                    event.category)
                is MainNavigationViewModel.Event.NavigateToHashtag -> navigateToHashtag(
                    event.hashtag,
                    event.shouldDisplayMemoji,
                    event.shouldDisplayFriendmoji)
                is MainNavigationViewModel.Event.NavigateToHashtagWithFace -> navigateToHashtag(
                    event.face,
                    event.hashtag)
                is MainNavigationViewModel.Event.NavigateToStoriesConstructorWithImage -> showAddStickerToStoriesFragment(
                    event.imageUri)
                is MainNavigationViewModel.Event.NavigateToStoriesConstructorWithColor -> showAddStickerToStoriesFragment(
                    event.colorList)
                is MainNavigationViewModel.Event.NavigateToShareStoryWithSpecialStorySticker -> showShareStoriesFragment(
                    event.sticker)
                is MainNavigationViewModel.Event.NavigateToShareStoryWithStickerAndImage -> showShareStoriesFragment(
                    event.sticker,
                    event.imageUri)
                is MainNavigationViewModel.Event.NavigateToShareStoryWithStickerAndColor -> showShareStoriesFragment(
                    event.sticker,
                    event.colorList)
                is MainNavigationViewModel.Event.NavigateToRateFace -> showFaceRating(event.face)
                is MainNavigationViewModel.Event.NavigateToAddFace -> showAddFaceDialog(
                    event.faceId,
                    event.faceIconUrl)
                is MainNavigationViewModel.Event.NavigateToStickerSurvey -> showQuestion(event.sticker)
                is MainNavigationViewModel.Event.NavigateToStickerFeedback -> showFeedback(event.sticker)
                is MainNavigationViewModel.Event.NavigateToMonetizationOnboarding -> showMonetizationOnboarding(
                    event.from, event.version)
                is MainNavigationViewModel.Event.NavigateToActionUnitsDetector -> takeActionUnits()
                is MainNavigationViewModel.Event.NavigateToLocaleSelector -> selectLocale()
                is MainNavigationViewModel.Event.NavigateToStoriesConstructor -> showAddStories()
                is MainNavigationViewModel.Event.NavigateToStickerPackConstructor -> createStickerPack()
                is MainNavigationViewModel.Event.NavigateToFaceStylePicker -> showStylePicker()
                is MainNavigationViewModel.Event.NavigateToKeyboardSettings -> navigateToKeyboardSettings()
                is MainNavigationViewModel.Event.NavigateToWhatsAppMonetizationOnboarding -> showWhatsAppMonetizationOnboarding()
                is MainNavigationViewModel.Event.NavigateToPromo -> showPromo(event.paywallId)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Children get one of the REQUEST_CODE_* values through parentRequestCode, and each
        // result reaches the view model with that code. The codes must stay distinct. Screens that
        // share a code, such as every hashtag and category grid using
        // REQUEST_CODE_SUGGESTION_STICKERS, cannot be told apart by code alone.
        viewModel.onActivityResult(requestCode, resultCode, data)
    }

    override fun onStart() {
        super.onStart()

        // Reads the flag before it is overwritten below. Reversing the two steps would make even
        // the first start see true. Example: an instance created with a deeplink passes false on
        // its first onStart and true on every later one.
        viewModel.displayKeyboardOnboardingIfRequired(requireArguments().getBoolean(EXTRA_ALLOW_DISPLAY_KEYBOARD_ONBOARDING))

        // Later starts always allow the keyboard onboarding
        requireArguments().putBoolean(EXTRA_ALLOW_DISPLAY_KEYBOARD_ONBOARDING, true)
    }

    /**
     * Forwards the key event to whichever child currently sits in the container. Returning false
     * tells the caller the event was not consumed.
     */
    override fun dispatchKeyEvent(keyEvent: KeyEvent): Boolean {
        // findFragmentById returns the most recently added fragment in the container, which is the
        // top one when screens are stacked with add. Dialogs shown with show are not in the
        // container, so they never receive these events.
        val fragment = childFragmentManager.findFragmentById(childFragmentContainerId())
        return when (fragment) {
            is KeyEventDispatchable -> fragment.dispatchKeyEvent(keyEvent)
            else -> false
        }
    }

    /**
     * Single source of the container id for the transactions below and for key dispatch.
     */
    override fun childFragmentContainerId(): Int = R.id.fragment_navigation_main_child_container

    /**
     * Installs the tab host as the base screen. It uses replace without a back stack entry, so
     * back cannot return to whatever was in the container before it.
     */
    private fun navigateToInitialFragment(tab: MainTab) {
        val instance = EmojisNavigationFragment.newInstance(tab)
        instance.parentRequestCode = REQUEST_CODE_EMOJIS_NAVIGATION
        // Not added to the back stack, so popEntireBackStack leaves this fragment in place.
        childFragmentManager
            .beginTransaction()
            .replace(childFragmentContainerId(), instance)
            .commit()
    }

    /**
     * Sign-up is added on top of the current screen rather than replacing it, so the screen
     * beneath keeps its view and state. Popping the entry shows that screen again.
     */
    private fun navigateToSignUp() {
        val fragment = moduleSignUp.createSignUpFragment()
        fragment.parentRequestCode = REQUEST_CODE_SIGN_UP
        childFragmentManager
            .beginTransaction()
            .add(childFragmentContainerId(), fragment)
            .addToBackStack(null)
            .commit()
    }

    /**
     * The grid variant passes the section and position of the tapped sticker plus nullable pack
     * and category details straight to ShareFragment.
     */
    private fun showShareEmoji(
        sticker: Sticker,
        emojiSection: Int,
        emojiPosition: Int,
        source: MiraStickerSource,
        packName: String?,
        categorySource: MiraCategorySource?,
        categoryId: String?,
    ) {
        val fragment =
            ShareFragment.newInstance(sticker,
                emojiSection,
                emojiPosition,
                source,
                packName,
                categorySource,
                categoryId)
        fragment.parentRequestCode = REQUEST_CODE_SHARE_EMOJI
        childFragmentManager
            .beginTransaction()
            .add(childFragmentContainerId(), fragment)
            .addToBackStack(null)
            .commit()
    }

    private fun showShareEmoji(sticker: Sticker, source: MiraStickerSource) {
        val fragment =
            ShareFragment.newInstance(sticker, source)
        fragment.parentRequestCode = REQUEST_CODE_SHARE_EMOJI
        childFragmentManager
            .beginTransaction()
            .add(childFragmentContainerId(), fragment)
            .addToBackStack(null)
            .commit()
    }

    private fun showShareEmoji(sticker: Sticker, customText: String) {
        val fragment = ShareFragment.newInstance(sticker, customText)
        fragment.parentRequestCode = REQUEST_CODE_SHARE_EMOJI
        childFragmentManager
            .beginTransaction()
            .add(childFragmentContainerId(), fragment)
            .addToBackStack(null)
            .commit()
    }

    /**
     * A null name with POP_BACK_STACK_INCLUSIVE pops every back stack entry, down to the base
     * screen set by replace without addToBackStack. Like all popBackStack calls it runs
     * asynchronously.
     */
    private fun popEntireBackStack() {
        childFragmentManager.popBackStack(
            null,
            FragmentManager.POP_BACK_STACK_INCLUSIVE
        )
    }

    /**
     * Pops only the top entry, asynchronously. It has no effect when the back stack is empty. The
     * monetization dismiss listener in onViewCreated also uses it.
     */
    private fun popBackStack() {
        childFragmentManager.popBackStack()
    }

    /**
     * Goes through parentFragmentManager and R.id.fragment_container, so this whole fragment is
     * replaced in its parent rather than a child being swapped. It adds no back stack entry, so
     * back does not return here.
     */
    private fun navigateToStartup() {
        parentFragmentManager
            .beginTransaction()
            .replace(
                R.id.fragment_container,
                EmojiStartupNavigationFragment.newInstance()
            )
            .commit()
    }

    /**
     * Like the initial tabs, GDPR becomes the base screen, with no back stack entry.
     */
    private fun navigateToGdpr() {
        val fragment =
            GdprFragment.newInstance()
        fragment.parentRequestCode = REQUEST_CODE_GDPR
        childFragmentManager
            .beginTransaction()
            .replace(childFragmentContainerId(), fragment)
            .commit()
    }

    private fun showRateMe() {
        // Checks for the Google Play Store package first. Without it the rate dialog is skipped
        // entirely, and AppRate then applies its own display conditions.
        if (PackageUtils.isPackageInstalled("com.android.vending", requireContext().packageManager)) {
            AppRate.showRateDialogIfMeetsConditions(activity)
        }
    }

    /**
     * Added on top with a back stack entry, but no parentRequestCode is set, unlike most screens
     * here.
     */
    private fun navigateToShareApp() {
        val fragment = InviteFriendsFragment.newInstance()
        childFragmentManager
            .beginTransaction()
            .add(childFragmentContainerId(), fragment)
            .addToBackStack(null)
            .commit()
    }


    /**
     * Replaces the current screen yet records the step, so popping brings the replaced screen
     * back. isSkipVisible is passed through unchanged.
     */
    private fun installKeyboard(isSkipVisible: Boolean) {
        val fragment =
            KeyboardInstallFragment.newInstance(isSkipVisible)
        fragment.parentRequestCode = REQUEST_CODE_INSTALL_KEYBOARD
        childFragmentManager
            .beginTransaction()
            .replace(childFragmentContainerId(), fragment)
            .addToBackStack(null)
            .commit()
    }

    /**
     * Added over the current screen, so the screen underneath stays in the container while the
     * confirmation is shown.
     */
    private fun showLogoutConfirmation() {
        val fragment =
            LogoutConfirmationFragment.newInstance()
        fragment.parentRequestCode = REQUEST_CODE_LOGOUT_CONFIRMATION
        childFragmentManager
            .beginTransaction()
            .add(childFragmentContainerId(), fragment)
            .addToBackStack(null)
            .commit()
    }

    private fun takePhoto(isFriendmoji: Boolean, source: MiraCameraOpenedFrom) {
        // The face generator always opens on the front camera, may be cancelled and doesn't move
        // on after a login. Only isFriendmoji and source vary between callers.
        val fragment = GenerateFaceFragment.newInstance(
            isAllowedToMoveOnLogin = false,
            isCancelAllowed = true,
            cameraFacing = CameraFacing.FRONT,
            isFriendmoji = isFriendmoji,
            source = source)
        // Replaced with a back stack entry, so cancelling and popping returns to the previous
        // screen.
        fragment.parentRequestCode = REQUEST_CODE_TAKING_PHOTO
        childFragmentManager
            .beginTransaction()
            .replace(childFragmentContainerId(), fragment)
            .addToBackStack(null)
            .commit()
    }

    /**
     * Opens the action-units capture with no arguments and reports as
     * REQUEST_CODE_TAKE_ACTION_UNITS.
     */
    private fun takeActionUnits() {
        val fragment = GenerateActionUnitsFragment.newInstance()
        fragment.parentRequestCode = REQUEST_CODE_TAKE_ACTION_UNITS
        childFragmentManager
            .beginTransaction()
            .replace(childFragmentContainerId(), fragment)
            .addToBackStack(null)
            .commit()
    }

    /**
     * Locale selection replaces the current screen and reports as REQUEST_CODE_SELECT_LOCALE.
     */
    private fun selectLocale() {
        val fragment = SelectLocaleFragment.newInstance()
        fragment.parentRequestCode = REQUEST_CODE_SELECT_LOCALE
        childFragmentManager
            .beginTransaction()
            .replace(childFragmentContainerId(), fragment)
            .addToBackStack(null)
            .commit()
    }

    /**
     * Opens the constructor for a new face. shouldDisplayConstructor is fixed to true, and only
     * friendmoji mode and the source vary.
     */
    private fun showConstructor(
        isFriendmoji: Boolean,
        from: MiraConstructorSource,
    ) {
        val fragment = EmojiUpdateNavigationFragment.newInstance(
            shouldDisplayConstructor = true,
            isFriendmoji = isFriendmoji,
            from = from)
        fragment.parentRequestCode = REQUEST_CODE_CONSTRUCTOR
        childFragmentManager
            .beginTransaction()
            .replace(childFragmentContainerId(), fragment)
            .addToBackStack(null)
            .commit()
    }

    /**
     * Opens the constructor on an existing face, optionally linked to a contact. The source is
     * fixed to MAIN, and both overloads report as REQUEST_CODE_CONSTRUCTOR.
     */
    private fun showConstructor(
        face: Face,
        contactId: String?,
    ) {
        val fragment = EmojiUpdateNavigationFragment.newInstance(
            shouldDisplayConstructor = true,
            face = face,
            contactId = contactId,
            from = MiraConstructorSource.MAIN)
        fragment.parentRequestCode = REQUEST_CODE_CONSTRUCTOR
        childFragmentManager
            .beginTransaction()
            .replace(childFragmentContainerId(), fragment)
            .addToBackStack(null)
            .commit()
    }

    /**
     * Sticker constructor has its own code, separate from the face constructor's
     * REQUEST_CODE_CONSTRUCTOR.
     */
    private fun showStickerConstructor() {
        val fragment = StickerConstructorFragment.newInstance()
        fragment.parentRequestCode = REQUEST_CODE_STICKER_CONSTRUCTOR
        childFragmentManager
            .beginTransaction()
            .replace(childFragmentContainerId(), fragment)
            .addToBackStack(null)
            .commit()
    }

    /**
     * A null query is passed through as is.
     */
    private fun navigateToSearch(query: String?) {
        val instance = StickerSearchNavigationFragment.newInstance(query)
        instance.parentRequestCode = REQUEST_CODE_SEARCH_STICKER
        childFragmentManager
            .beginTransaction()
            .replace(childFragmentContainerId(), instance)
            .addToBackStack(null)
            .commit()
    }

    /**
     * The category must be a Hashtag at runtime. Any other Category subtype makes this cast throw
     * ClassCastException before any transaction starts.
     */
    private fun navigateToCategory(category: Category) {
        val instance = StickerSearchEmojisGridNavigationFragment.newInstance(category as Hashtag)
        instance.parentRequestCode = REQUEST_CODE_SUGGESTION_STICKERS
        childFragmentManager
            .beginTransaction()
            .replace(childFragmentContainerId(), instance)
            .addToBackStack(null)
            .commit()
    }

    /**
     * The grid shows a hashtag with the memoji and friendmoji parts switched on or off by the two
     * flags.
     */
    private fun navigateToHashtag(
        hashtag: Hashtag,
        shouldDisplayMemoji: Boolean,
        shouldDisplayFriendmoji: Boolean,
    ) {
        val instance =
            StickerSearchEmojisGridNavigationFragment.newInstance(hashtag,
                shouldDisplayMemoji,
                shouldDisplayFriendmoji)
        instance.parentRequestCode = REQUEST_CODE_SUGGESTION_STICKERS
        childFragmentManager
            .beginTransaction()
            .replace(childFragmentContainerId(), instance)
            .addToBackStack(null)
            .commit()
    }

    /**
     * This overload and navigateToPairedStickes call the same factory. They differ only in
     * argument order, (Face, Hashtag) here and (Hashtag, Face) there, which decides the
     * newInstance overload used.
     */
    private fun navigateToHashtag(face: Face, hashtag: Hashtag) {
        val instance = StickerSearchEmojisGridNavigationFragment.newInstance(face, hashtag)
        instance.parentRequestCode = REQUEST_CODE_SUGGESTION_STICKERS
        childFragmentManager
            .beginTransaction()
            .replace(childFragmentContainerId(), instance)
            .addToBackStack(null)
            .commit()
    }

    /**
     * Paired stickers for a friend's face. All four grid paths report as
     * REQUEST_CODE_SUGGESTION_STICKERS.
     */
    private fun navigateToPairedStickes(hashtag: Hashtag, friendFace: Face) {
        val instance = StickerSearchEmojisGridNavigationFragment.newInstance(hashtag, friendFace)
        instance.parentRequestCode = REQUEST_CODE_SUGGESTION_STICKERS
        childFragmentManager
            .beginTransaction()
            .replace(childFragmentContainerId(), instance)
            .addToBackStack(null)
            .commit()
    }

    /**
     * AddStoriesFragment is created through its constructor, with no arguments bundle.
     */
    private fun showAddStories() {
        val fragment = AddStoriesFragment()
        fragment.parentRequestCode = REQUEST_CODE_STORIES
        childFragmentManager
            .beginTransaction()
            .replace(childFragmentContainerId(), fragment)
            .addToBackStack(null)
            .commit()
    }

    /**
     * Added on top rather than replacing, so the screen the user came from stays underneath during
     * the contact-face flow.
     */
    private fun createContactFace(contactId: String?, source: MiraCameraOpenedFrom) {
        val instance =
            CreateContactFaceNavigationFragment.newInstance(contactId, source)
        instance.parentRequestCode = REQUEST_CODE_CREATE_CONTACT_FACE
        childFragmentManager
            .beginTransaction()
            .add(childFragmentContainerId(), instance)
            .addToBackStack(null)
            .commit()
    }

    private fun showAddStickerToStoriesFragment(imageUri: Uri?) {
        // imageUri must not be null. The !! throws NullPointerException before the fragment is
        // built if it is.
        val fragment = AddStickerToStoriesFragment.newInstance(imageUri!!)
        fragment.parentRequestCode = REQUEST_CODE_ADD_STICKER
        childFragmentManager
            .beginTransaction()
            .replace(childFragmentContainerId(), fragment)
            .addToBackStack(null)
            .commit()
    }

    /**
     * Builds the stories editor from a list of colour ints instead of an image. The overload is
     * chosen by the argument type, Uri? versus ArrayList<Int>.
     */
    private fun showAddStickerToStoriesFragment(colorList: ArrayList<Int>) {
        val fragment = AddStickerToStoriesFragment.newInstance(colorList)
        fragment.parentRequestCode = REQUEST_CODE_ADD_STICKER
        childFragmentManager
            .beginTransaction()
            .replace(childFragmentContainerId(), fragment)
            .addToBackStack(null)
            .commit()
    }

    /**
     * Shares a story made from the sticker alone. The three overloads all report as
     * REQUEST_CODE_SHARE_STORIES.
     */
    private fun showShareStoriesFragment(story: Sticker) {
        val fragment = ShareStoriesFragment.newInstance(story)
        fragment.parentRequestCode = REQUEST_CODE_SHARE_STORIES
        childFragmentManager
            .beginTransaction()
            .replace(childFragmentContainerId(), fragment)
            .addToBackStack(null)
            .commit()
    }

    private fun showShareStoriesFragment(sticker: Sticker, imageUri: Uri?) {
        // As with the stories constructor, a null imageUri throws at the !!.
        val fragment = ShareStoriesFragment.newInstance(sticker, imageUri!!)
        fragment.parentRequestCode = REQUEST_CODE_SHARE_STORIES
        childFragmentManager
            .beginTransaction()
            .replace(childFragmentContainerId(), fragment)
            .addToBackStack(null)
            .commit()
    }

    private fun showShareStoriesFragment(sticker: Sticker, colorList: ArrayList<Int>) {
        // Colour-list variant of the share-stories screen.
        val fragment = ShareStoriesFragment.newInstance(sticker, colorList)
        fragment.parentRequestCode = REQUEST_CODE_SHARE_STORIES
        childFragmentManager
            .beginTransaction()
            .replace(childFragmentContainerId(), fragment)
            .addToBackStack(null)
            .commit()
    }

    private fun showFaceRating(face: Face) {
        // The rating screen here is not the one shown after the constructor.
        val fragment = RateFaceFragment.newInstance(face, showAfterConstructor = false)
        // Replaced with a back stack entry, so popping returns to the screen that asked for the
        // rating.
        fragment.parentRequestCode = REQUEST_CODE_RATE_FACE
        childFragmentManager
            .beginTransaction()
            .replace(childFragmentContainerId(), fragment)
            .addToBackStack(null)
            .commit()
    }

    private fun showFriendmojiStickers(friendFace: Face) {
        // The grid is opened for one friend face, three in a row, with no hashtag.
        val fragment = EmojisGridFragment.newInstance(
            emojisInRow = 3,
            hashtag = null,
            shouldDisplayToolbar = true,
            shouldDisplaySuggestions = false,
            friendFace = friendFace)
        // Friendmoji grid results use code 16, apart from the hashtag grids' code 10.
        fragment.parentRequestCode = REQUEST_CODE_FRIENDMOJI_GRID
        childFragmentManager
            .beginTransaction()
            .replace(childFragmentContainerId(), fragment)
            .addToBackStack(null)
            .commit()
    }

    /**
     * Opens the sticker-pack creation host and reports as REQUEST_CODE_CREATE_STICKERPACK.
     */
    private fun createStickerPack() {
        val instance = CreateStickerPackNavHostFragment.newInstance()
        instance.parentRequestCode = REQUEST_CODE_CREATE_STICKERPACK
        childFragmentManager
            .beginTransaction()
            .replace(childFragmentContainerId(), instance)
            .addToBackStack(null)
            .commit()
    }

    private fun showAddFaceDialog(faceId: String, faceIconUrl: String) {
        // The opening is logged before the dialog is built, so it is recorded even though the
        // dialog itself is committed asynchronously.
        mira.logEventFaceLinkDialogOpened(faceId)

        val fragment =
            AddFaceDialogFragment.newInstance(faceId, faceIconUrl)
        fragment.parentRequestCode = REQUEST_CODE_ADD_FACE_DIALOG
        // DialogFragment.show commits its own transaction in childFragmentManager under the tag,
        // with no back stack entry and outside the container.
        fragment.show(childFragmentManager, AddFaceDialogFragment.TAG)
    }

    private fun showFacePicker() {
        val fragment = FacePickerDialogV2Fragment.newInstance()
        fragment.parentRequestCode = REQUEST_CODE_FACE_PICKER_DIALOG
        // The class's simple name serves as the tag, since this dialog has no TAG constant used
        // here.
        fragment.show(childFragmentManager, FacePickerDialogV2Fragment::class.java.simpleName)
    }

    private fun navigateToKeyboardSettings() {
        // Starts the keyboard settings as a separate activity, so nothing is added to this
        // fragment's back stack or container.
        val intent = Intent(context, SettingsActivity::class.java)
        startActivity(intent)
    }

    private fun showQuestion(sticker: Sticker) {
        // Margins come from dimension resources, already converted to pixels for the current
        // density.
        val marginBottomPx = resources.getDimensionPixelSize(R.dimen.snackbar_margin_bottom)
        val marginHorizontalPx = resources.getDimensionPixelSize(R.dimen.snackbar_margin_horizontal)

        // Snackbar.make walks up from viewContainer to a suitable parent. The action routes the
        // answer back through viewModel.showFeedback rather than opening the feedback screen here.
        val snackbar =
            Snackbar.make(viewContainer, getString(R.string.sticker_share_feedback_question), Snackbar.LENGTH_LONG)
                .setAction(R.string.answer) {
                    viewModel.showFeedback(sticker)
                }
                .setActionTextColor(ContextCompat.getColor(requireContext(), R.color.snackbar_action_button_text))
        // The cast requires the parent Snackbar chose to give its view FrameLayout.LayoutParams.
        // Any other parent type makes it throw ClassCastException.
        val snackbarLayoutParams = snackbar.view.layoutParams as FrameLayout.LayoutParams

        // Equal left and right insets, no top margin, and a bottom margin taken from resources.
        snackbarLayoutParams.setMargins(
            marginHorizontalPx,
            0,
            marginHorizontalPx,
            marginBottomPx
        )
        // Gravity is set on the same params object so the bar stays at the bottom of its parent.
        snackbarLayoutParams.gravity = Gravity.BOTTOM
        // The params are assigned back so the view applies the new margins and gravity before
        // show.
        snackbar.view.layoutParams = snackbarLayoutParams
        snackbar.show()
    }

    /**
     * Confirms sent feedback with a long toast and no navigation.
     */
    private fun showFeedbackMessage() {
        Toast.makeText(requireContext(),
            R.string.sticker_share_feedback_message, Toast.LENGTH_LONG)
            .show()
    }

    /**
     * The feedback screen replaces the current one, so popping returns to the screen that showed
     * the question.
     */
    private fun showFeedback(sticker: Sticker) {
        val instance = StickerShareFeedbackFragment.newInstance(sticker)
        instance.parentRequestCode = REQUEST_CODE_FEEDBACK
        childFragmentManager.beginTransaction()
            .replace(childFragmentContainerId(), instance)
            .addToBackStack(null)
            .commit()
    }

    /**
     * Local packs are keyed by a Long id, while suggestion and external packs use String keys.
     */
    private fun navigateToLocalStickerPackDetails(stickerPackLocalId: Long) {
        val instance = StickerPackFragment.newInstanceForLocalStickerPack(stickerPackLocalId)
        instance.parentRequestCode = REQUEST_CODE_STICKER_PACK_DETAILS
        childFragmentManager.beginTransaction()
            .replace(childFragmentContainerId(), instance)
            .addToBackStack(null)
            .commit()
    }

    /**
     * Both sticker pack detail screens report as REQUEST_CODE_STICKER_PACK_DETAILS.
     */
    private fun navigateToSuggestionStickerPackDetails(stickerPackSuggestion: String) {
        val instance = StickerPackFragment.newInstanceForSuggestionStickerPack(stickerPackSuggestion)
        instance.parentRequestCode = REQUEST_CODE_STICKER_PACK_DETAILS
        childFragmentManager.beginTransaction()
            .replace(childFragmentContainerId(), instance)
            .addToBackStack(null)
            .commit()
    }

    // An imported (shared) pack, by its id
    private fun navigateToExternalStickerPackDetails(stickerPackId: String) {
        val instance = StickerPackFragment.newInstanceForExternalStickerPack(stickerPackId)
        instance.parentRequestCode = REQUEST_CODE_STICKER_PACK_DETAILS
        childFragmentManager.beginTransaction()
            .replace(childFragmentContainerId(), instance)
            .addToBackStack(null)
            .commit()
    }

    private fun showMonetizationOnboarding(from: MiraMonetizationOnboardingSource, version: MonetizationOnboardingPaywallVersion?) {
        // The version logged comes from remote config, while the version parameter goes only to
        // the fragment. The two may differ.
        mira.logEventMonetizationOnboardingScreenOpened(
            from = from,
            version = repositoryRemoteConfig.monetizationOnboardingVersion)

        // A null version is passed through. The dismiss result handled in onViewCreated pops this
        // entry off the back stack.
        val fragment = MonetizationOnboardingFragment.newInstance(version)
        fragment.parentRequestCode = REQUEST_CODE_MONETIZATION

        childFragmentManager
            .beginTransaction()
            .replace(childFragmentContainerId(), fragment)
            .addToBackStack(null)
            .commit()
    }

    private fun showWhatsAppMonetizationOnboarding() {
        // Logged before the transaction, as with the other onboarding.
        mira.logEventWhatsAppMonetizationOnboardingScreenOpened()

        // Added over the current screen rather than replacing it, so the screen beneath keeps its
        // state.
        val onboarding = WhatsAppMonetizationOnboarding.newInstance()
        onboarding.parentRequestCode = REQUEST_CODE_WHATS_APP_MONETIZATION_ONBOARDING

        childFragmentManager
            .beginTransaction()
            .add(childFragmentContainerId(), onboarding)
            .addToBackStack(null)
            .commit()
    }

    /**
     * The promo paywall of a promo deeplink; it closes itself through MainNavigator.back.
     */
    private fun showPromo(paywallId: String) {
        // No parentRequestCode is set, so this screen is not tagged with a request code.
        childFragmentManager
            .beginTransaction()
            .replace(childFragmentContainerId(), MonetizationPromoFragment.newInstance(paywallId))
            .addToBackStack(null)
            .commit()
    }

    /**
     * Shown as a dialog and tagged with code 25 so its result reaches the view model.
     */
    private fun showDeleteAccountDialog() {
        val dialog = DeleteAccountDialogFragment.newInstance()
        dialog.parentRequestCode = REQUEST_CODE_DELETE_ACCOUNT_DIALOG
        dialog.show(childFragmentManager, DeleteAccountDialogFragment.TAG)
    }

    /**
     * The style picker is shown without any parentRequestCode.
     */
    private fun showStylePicker() {
        StylePickerDialogFragment.newInstance().show(childFragmentManager, StylePickerDialogFragment.TAG)
    }
}
