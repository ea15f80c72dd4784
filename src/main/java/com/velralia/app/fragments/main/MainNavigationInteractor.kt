/*
 * Decides which screen the main screen opens with at launch and sends incoming deeplinks to their
 * screens. start launches a coroutine that either asks for GDPR consent or goes straight to
 * choosing the starting tab. That path opens either the tab or the deeplink's target, then may
 * show the monetization onboarding; onGdprAccepted resumes the same path after consent. Deeplinks
 * are sorted by a UriMatcher keyed on authority and path, and each match code maps to a navigation
 * sequence, usually the starting tab with a screen on top. Tab choice and onboarding depend on day
 * counts and last-shown dates in ProfileStorage, which these methods also update.
 */
package com.velralia.app.fragments.main

import android.app.Activity
import android.content.Context
import android.content.UriMatcher
import android.net.Uri
import com.velralia.app.MainNavigator
import com.velralia.app.MainTab
import com.velralia.app.MirrorNavigator
import com.velralia.app.gdpr.GdprRepository
import com.velralia.core.ActivityNavigator
import com.velralia.core.DynamicLinksService
import com.velralia.core.ErrorDialogManager
import com.velralia.core.ProfileStorage
import com.velralia.core.data.Face
import com.velralia.core.data.repository.CategoryRepository
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.data.repository.StickerPackExternalRepository
import com.velralia.core.data.repository.StickerPackSuggestionRepository
import com.velralia.core.data.repository.StickerRepository
import com.velralia.core.monetization.BillingRepository
import com.velralia.core.monetization.MonetizationOnboardingPaywallVersion
import com.velralia.core.monetization.hasPremium
import com.velralia.core.network.MirrorApiRepository
import com.velralia.core.progress.ProgressBarManager
import com.velralia.mira.Mira
import com.velralia.mira.MiraCameraOpenedFrom
import com.velralia.mira.MiraMonetizationOnboardingSource
import com.velralia.mira.MiraStickerSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.temporal.ChronoUnit
import timber.log.Timber

class MainNavigationInteractor(
    private val context: Context,
    private val dynamicLinksPrefix: String,
    private val dynamicLinksDomain: String,
    private val dynamicLinksDomainCompat: String,
    private val repositoryGdpr: GdprRepository,
    private val navigatorMain: MainNavigator,
    private val profileStorage: ProfileStorage,
    private val repositoryBilling: BillingRepository,
    private val repositoryRemoteConfig: RemoteConfigRepository,
    private val mira: Mira,
    private val serviceDynamicLinks: DynamicLinksService,
    private val repositorySuggestionStickerPack: StickerPackSuggestionRepository,
    private val repositoryFace: FaceRepository,
    private val repositoryStickerPackExternal: StickerPackExternalRepository,
    private val repositoryCategory: CategoryRepository,
    private val repositorySticker: StickerRepository,
    private val managerProgressBar: ProgressBarManager,
    private val repositoryMirrorApi: MirrorApiRepository,
    private val managerErrorDialog: ErrorDialogManager,
    private val navigatorActivity: ActivityNavigator,
    private val navigatorMirror: MirrorNavigator
) {

    /**
     * Match codes returned by uriMatcher; each value has its own branch in handleDeeplink.
     */
    companion object {
        private const val DEEPLINK_MATCHER_CODE_SEARCH = 1
        private const val DEEPLINK_MATCHER_CODE_MEMOJI = 2
        private const val DEEPLINK_MATCHER_CODE_FRIENDMOJI = 3
        private const val DEEPLINK_MATCHER_CODE_STICKER_PACKS = 4
        private const val DEEPLINK_MATCHER_CODE_STICKER_PACK = 5
        private const val DEEPLINK_MATCHER_CODE_KEYBOARD_SETTINGS = 7
        private const val DEEPLINK_MATCHER_CODE_SHARE_APP = 8
        private const val DEEPLINK_MATCHER_CODE_STICKERS_WITH_CATEGORY = 9
        private const val DEEPLINK_MATCHER_CODE_SHARE_STICKER_WITH_EMOTION = 10
        private const val DEEPLINK_MATCHER_CODE_ADD_FACE = 11
        private const val DEEPLINK_MATCHER_CODE_FIREBASE_DYNAMIC_LINKS = 12
        private const val DEEPLINK_MATCHER_CODE_CREATE_FRIENDMOJI = 13
        private const val DEEPLINK_MATCHER_CODE_SHOW_MONETIZATION_ONBOARDING = 14
        private const val DEEPLINK_MATCHER_CODE_SHOW_MONETIZATION_ONBOARDING_WITH_CODE = 15
        private const val DEEPLINK_MATCHER_CODE_SHOW_MONETIZATION_ONBOARDING_FROM_KEYBOARD = 16
        private const val DEEPLINK_MATCHER_CODE_STICKER_CONSTRUCTOR = 17
        private const val DEEPLINK_MATCHER_CODE_SHARED_STICKER_PACK = 18
        private const val DEEPLINK_STORY = 19
        private const val DEEPLINK_MATCHER_CODE_PROMO = 20
    }

    private val uriMatcher: UriMatcher by lazy {
        UriMatcher(UriMatcher.NO_MATCH).apply {
            addURI("search", "/*", DEEPLINK_MATCHER_CODE_SEARCH)
            addURI("promo", "/*", DEEPLINK_MATCHER_CODE_PROMO)
            addURI("memoji", null, DEEPLINK_MATCHER_CODE_MEMOJI)
            addURI("friendmoji", null, DEEPLINK_MATCHER_CODE_FRIENDMOJI)
            addURI("createFriendmoji", null, DEEPLINK_MATCHER_CODE_CREATE_FRIENDMOJI)
            addURI("whatsappPacks", null, DEEPLINK_MATCHER_CODE_STICKER_PACKS)
            addURI("stickerPacks", "/*", DEEPLINK_MATCHER_CODE_STICKER_PACK)
            addURI("stickerPacks", null, DEEPLINK_MATCHER_CODE_STICKER_PACKS)
            addURI("keyboardSettings", null, DEEPLINK_MATCHER_CODE_KEYBOARD_SETTINGS)
            addURI("shareApp", null, DEEPLINK_MATCHER_CODE_SHARE_APP)
            addURI("stickers", "/category/*", DEEPLINK_MATCHER_CODE_STICKERS_WITH_CATEGORY)
            addURI("stickers", "/emotion/*/share", DEEPLINK_MATCHER_CODE_SHARE_STICKER_WITH_EMOTION)
            addURI("purchase", "/keyboard", DEEPLINK_MATCHER_CODE_SHOW_MONETIZATION_ONBOARDING_FROM_KEYBOARD)
            addURI("purchase", "/*", DEEPLINK_MATCHER_CODE_SHOW_MONETIZATION_ONBOARDING_WITH_CODE)
            addURI("purchase", null, DEEPLINK_MATCHER_CODE_SHOW_MONETIZATION_ONBOARDING)
            addURI("stickerConstructor", null, DEEPLINK_MATCHER_CODE_STICKER_CONSTRUCTOR)
            addURI("story", null, DEEPLINK_STORY)
            addURI("host.example", "/app-oblik/faces/add", DEEPLINK_MATCHER_CODE_ADD_FACE)
            // A shared pack's link, as StickerPackViewModel builds it
            addURI("sp.sticker-share.example", "/*", DEEPLINK_MATCHER_CODE_SHARED_STICKER_PACK)

            // Both dynamic-link hosts share one code; the main host expects the configured prefix
            // before the single wildcard segment.
            addURI(dynamicLinksDomain, "$dynamicLinksPrefix/*", DEEPLINK_MATCHER_CODE_FIREBASE_DYNAMIC_LINKS)
            addURI(dynamicLinksDomainCompat, "/*", DEEPLINK_MATCHER_CODE_FIREBASE_DYNAMIC_LINKS)
        }
    }

    /**
     * The SupervisorJob lets one failed launch leave later launches from this scope running.
     * Default is the starting dispatcher, so UI work switches to Main explicitly.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /**
     * Read again on each access, so it reflects the billing state at the moment of the check.
     */
    private val hasSubscription: Boolean get() = repositoryBilling.hasPremium

    /**
     * Entry point for the main screen. When consent is still required, the deeplink goes to the
     * GDPR screen so it can be passed back through onGdprAccepted.
     */
    fun start(activity: Activity, deeplink: Uri?): Job {
        return coroutineScope.launch {
            if (repositoryGdpr.shouldAcceptGdpr) {
                navigatorMain.navigateToGdpr(deeplink)
            } else {
                navigateAfterGdpr(activity, deeplink)
            }
        }
    }

    fun onGdprAccepted(activity: Activity, deeplink: Uri?): Job {
        return coroutineScope.launch {
            navigateAfterGdpr(activity, deeplink)
        }
    }

    /**
     * The starting tab is chosen before any deeplink handling because many deeplink branches open
     * this tab first. The friendmoji check runs first and records today's date when it passes.
     * Otherwise the room tab is shown only once: the flag is set the first time, and every later
     * launch falls back to the memoji tab.
     */
    private suspend fun navigateAfterGdpr(activity: Activity, deeplink: Uri?) {
        val selectedTab = when {
            showFriendmojiTab() -> MainTab.TAB_FRIENDMOJI
            profileStorage.isRoomShowedOnce -> MainTab.TAB_MEMOJI
            else -> {
                profileStorage.isRoomShowedOnce = true
                MainTab.TAB_ROOM
            }
        }
        showInitialFragment(activity, deeplink, selectedTab)
        // Runs after the first screen is in place, so the onboarding opens on top of it.
        showMonetizationOnboardingAtLaunch()
    }

    /**
     * Only deeplink handling is switched to the Main dispatcher; without a deeplink the tab is
     * opened from the calling context.
     */
    private suspend fun showInitialFragment(activity: Activity, deeplink: Uri?, selectedTab: MainTab) {
        if (deeplink != null) {
            withContext(Dispatchers.Main) {
                handleDeeplink(activity, deeplink, selectedTab)
            }
        } else {
            navigatorMain.navigateToInitialFragment(selectedTab)
        }
    }

    /**
     * Offered only to users without premium who have opened the sticker list at least once. It is
     * shown at most once per whole day and only on the configured launch days.
     */
    private fun showMonetizationOnboardingAtLaunch() {
        if (!hasSubscription && profileStorage.isStickerListOpenedOnce) {
            // compatibility
            profileStorage.setStickerListOpenedFirstForMonetizationDateCompat()

            // The day count is one-based. A first-open date 2 whole days ago gives 2 + 1 = 3, a
            // date under a day old gives day 1, and a missing date gives -1 + 1 = 0.
            val day = getDaysBetween(profileStorage.stickerListFirstOpenedForMonetizationDate) + 1
            // The second condition passes when the onboarding was never shown or at least one
            // whole day has passed since it was last shown.
            if (day in repositoryRemoteConfig.monetizationOnboardingLaunchDays
                && (profileStorage.monetizationOnboardingDisplayedDate == null || getDaysBetween(profileStorage.monetizationOnboardingDisplayedDate) != 0)
            ) {
                // Stored before navigating, so a later launch on the same day sees a zero-day gap
                // and skips the onboarding.
                profileStorage.monetizationOnboardingDisplayedDate = ZonedDateTime.now()

                navigatorMirror.navigateToMonetizationOnboarding(
                    MiraMonetizationOnboardingSource.MAIN
                )
            }
        }
    }

    /**
     * Resolves the match code and runs its navigation. Unmatched links only open the starting tab.
     * The dynamic-link branch calls this method again with the resolved URI.
     */
    private suspend fun handleDeeplink(activity: Activity, deeplink: Uri, selectedTab: MainTab) {
        val matchId: Int = uriMatcher.match(deeplink)
        when (matchId) {
            DEEPLINK_MATCHER_CODE_MEMOJI -> {
                navigatorMain.navigateToInitialFragment(MainTab.TAB_MEMOJI)
            }
            DEEPLINK_MATCHER_CODE_FRIENDMOJI -> {
                navigatorMain.navigateToInitialFragment(MainTab.TAB_FRIENDMOJI)
            }
            DEEPLINK_MATCHER_CODE_STICKER_PACKS -> {
                navigatorMain.navigateToInitialFragment(MainTab.TAB_EXPORT_STICKERPACK)
            }
            // The last path segment is the pack slug. If no local pack has that slug, packs are
            // fetched for the profile's face style and inserted before a second check. A failed
            // fetch becomes an empty list, so the user then stays on the export tab.
            DEEPLINK_MATCHER_CODE_STICKER_PACK -> {
                navigatorMain.navigateToInitialFragment(MainTab.TAB_EXPORT_STICKERPACK)

                deeplink.lastPathSegment?.let { stickerPackSlug ->
                    if (repositorySuggestionStickerPack.hasStickerPackWithSuggestion(stickerPackSlug)) {
                        navigatorMain.navigateToSuggestionStickerPackDetails(stickerPackSlug)
                    } else {
                        val stickerPacks = try {
                            repositoryMirrorApi.getStickerPacks(profileStorage.faceStyle)
                        } catch (error: Throwable) {
                            emptyList()
                        }
                        repositorySuggestionStickerPack.insertLiveSettingsStickerPacks(stickerPacks)

                        if (repositorySuggestionStickerPack.hasStickerPackWithSuggestion(stickerPackSlug)) {
                            navigatorMain.navigateToSuggestionStickerPackDetails(stickerPackSlug)
                        }
                    }
                }
            }
            DEEPLINK_STORY -> {
                navigatorMain.navigateToInitialFragment(selectedTab)
                navigatorMain.navigateToStoriesConstructor()
            }
            DEEPLINK_MATCHER_CODE_PROMO -> {
                navigatorMain.navigateToInitialFragment(selectedTab)

                // Users with premium land on the starting tab only; the promo screen receives the
                // last path segment.
                if (!repositoryBilling.hasPremium) {
                    navigatorMain.navigateToPromo(deeplink.lastPathSegment!!)
                }
            }
            DEEPLINK_MATCHER_CODE_SEARCH -> {
                navigatorMain.navigateToInitialFragment(selectedTab)

                val searchQuery = deeplink.lastPathSegment!!
                navigatorMain.navigateToStickerSearch(searchQuery)
            }
            DEEPLINK_MATCHER_CODE_KEYBOARD_SETTINGS -> {
                navigatorMain.navigateToInitialFragment(selectedTab)

                navigatorActivity.navigateToKeyboardSettings()
            }
            DEEPLINK_MATCHER_CODE_SHARE_APP -> {
                navigatorMain.navigateToInitialFragment(selectedTab)

                navigatorMain.navigateToShareApplication()
            }
            DEEPLINK_MATCHER_CODE_STICKERS_WITH_CATEGORY -> {
                // The category id is the segment after "/category/". The lookup runs on IO, and an
                // unknown id leaves the user on the starting tab.
                navigatorMain.navigateToInitialFragment(selectedTab)

                val categoryId = deeplink.lastPathSegment!!
                val category = withContext(Dispatchers.IO) {
                    repositoryCategory.getCategoryWithId(categoryId)
                }
                category?.let {
                    navigatorMain.navigateToCategory(it)
                }
            }
            DEEPLINK_MATCHER_CODE_SHARE_STICKER_WITH_EMOTION -> {
                navigatorMain.navigateToInitialFragment(selectedTab)

                // For a path like /emotion/happy/share the segments are [emotion, happy, share];
                // lastIndex - 1 = 1 picks "happy".
                val emotion = deeplink.pathSegments[deeplink.pathSegments.lastIndex - 1]
                val sticker = repositorySticker.getStickerToShareFromDeeplinkEmojiEmotion(emotion)
                sticker?.let { currentSticker ->
                    navigatorMain.navigateToShareSticker(
                        currentSticker,
                        MiraStickerSource.LOCAL_ONBOARDING_NOTIFICATION
                    )
                }
            }
            DEEPLINK_MATCHER_CODE_ADD_FACE -> {
                navigatorMain.navigateToInitialFragment(selectedTab)

                // Both query parameters are required; if either is missing, no add-face screen
                // opens.
                val faceId = deeplink.getQueryParameter("face_id")
                val imageUrl = deeplink.getQueryParameter("image_url")
                if (faceId != null && imageUrl != null) {
                    navigatorMain.navigateToAddFace(faceId, imageUrl)
                }
            }
            DEEPLINK_MATCHER_CODE_SHARED_STICKER_PACK -> {
                navigatorMain.navigateToInitialFragment(MainTab.TAB_EXPORT_STICKERPACK)

                // The inner try turns failures of fetching, importing or navigating into an error
                // dialog. The outer finally hides the progress bar even when showing the dialog
                // throws.
                val progressId = managerProgressBar.show()
                try {
                    try {
                        val externalStickerPack = repositoryMirrorApi.getSharedStickerPack(deeplink.lastPathSegment!!)
                        repositoryStickerPackExternal.importStickerPack(externalStickerPack)

                        navigatorMain.navigateToExternalStickerPackDetails(externalStickerPack.stickerPackId)
                    } catch (error: Throwable) {
                        managerErrorDialog.showErrorDialog(error)
                    }
                } finally {
                    managerProgressBar.hide(progressId)
                }
            }
            DEEPLINK_MATCHER_CODE_CREATE_FRIENDMOJI -> {
                navigatorMain.navigateToInitialFragment(selectedTab)

                takePhoto(true, MiraCameraOpenedFrom.STICKERS)
            }
            DEEPLINK_MATCHER_CODE_SHOW_MONETIZATION_ONBOARDING -> {
                navigatorMain.navigateToInitialFragment(selectedTab)

                if (!repositoryBilling.hasPremium) {
                    navigatorMirror.navigateToMonetizationOnboarding(MiraMonetizationOnboardingSource.DEEPLINK)
                }
            }
            DEEPLINK_MATCHER_CODE_SHOW_MONETIZATION_ONBOARDING_WITH_CODE -> {
                navigatorMain.navigateToInitialFragment(selectedTab)

                if (!repositoryBilling.hasPremium) {
                    // The code must equal a paywall version's value exactly. An unknown or missing
                    // code opens only the starting tab, with no onboarding.
                    val code = deeplink.lastPathSegment
                    if (code != null) {
                        val paywallVersion = MonetizationOnboardingPaywallVersion.values().firstOrNull { it.value == code }
                        if (paywallVersion != null) {
                            navigatorMirror.navigateToMonetizationOnboarding(
                                MiraMonetizationOnboardingSource.DEEPLINK,
                                paywallVersion
                            )
                        }
                    }
                }
            }
            DEEPLINK_MATCHER_CODE_SHOW_MONETIZATION_ONBOARDING_FROM_KEYBOARD -> {
                navigatorMain.navigateToInitialFragment(selectedTab)

                if (!repositoryBilling.hasPremium) {
                    navigatorMirror.navigateToMonetizationOnboarding(MiraMonetizationOnboardingSource.KEYBOARD)
                }
            }
            DEEPLINK_MATCHER_CODE_STICKER_CONSTRUCTOR -> {
                navigatorMain.navigateToInitialFragment(selectedTab)
                navigatorMain.navigateToStickerConstructor()
            }
            DEEPLINK_MATCHER_CODE_FIREBASE_DYNAMIC_LINKS -> {
                // The memoji tab is shown at once while the link is resolved on IO. Any resolve
                // error counts as no link. A resolved URI is handled like any other deeplink,
                // which opens the starting tab again and may nest if it is itself a dynamic link.
                navigatorMain.navigateToInitialFragment(MainTab.TAB_MEMOJI)

                val dynamicLink = withContext(Dispatchers.IO) {
                    try {
                        serviceDynamicLinks.getDynamicLink(activity, deeplink)
                    } catch (error: Throwable) {
                        null
                    }
                }
                dynamicLink?.let { dynamicLinkUri ->
                    handleDeeplink(activity, dynamicLinkUri, selectedTab)
                }
            }
            else -> {
                navigatorMain.navigateToInitialFragment(selectedTab)
            }
        }
    }

    /**
     * Returns true on a configured launch day, counted the same one-based way as the onboarding
     * days, when the contacts tab has not been shown within the last whole day. Storing today's
     * date makes it true at most once per day. The sticker list must have been opened at least
     * once.
     */
    private fun showFriendmojiTab(): Boolean {
        if (profileStorage.isStickerListOpenedOnce) {
            profileStorage.setStickerListOpenedFirstDateCompat()
            val days = getDaysBetween(profileStorage.stickerListFirstOpenedDate)
            if (days + 1 in repositoryRemoteConfig.contactsScreenLaunchDays
                && (profileStorage.contactsTabShowedLastDate == null || getDaysBetween(profileStorage.contactsTabShowedLastDate) != 0)
            ) {
                profileStorage.contactsTabShowedLastDate = ZonedDateTime.now()
                return true
            }
        }
        return false
    }

    /**
     * Counts whole days from the given date to now, and returns -1 for null so callers adding 1
     * get day 0. For example, 30 hours earlier gives 1.
     */
    private fun getDaysBetween(dateFirstShowed: ZonedDateTime?): Int {
        return dateFirstShowed?.let {
            ChronoUnit.DAYS.between(it, ZonedDateTime.now()).toInt()
        } ?: -1
    }

    /**
     * Opens the camera with its origin and mode; the new face comes back through onFacesGenerated.
     */
    fun takePhoto(isFriendmoji: Boolean, source: MiraCameraOpenedFrom) {
        navigatorMain.navigateToCamera(source, isFriendmoji)
    }

    /**
     * Selects the face and loads its data, stores its editable flag and, when a source is given,
     * logs the addition. It then switches to Main, closes the current screen and raises the face
     * counter. A counter raised from 2 to 3 opens the rating screen only if faceRatePeriod
     * contains 3. Any failure is logged and shown in a dialog, and the progress bar is hidden in
     * every case.
     */
    private fun selectFaceAndShowFaceRating(face: Face, isFriendmoji: Boolean, source: String?) {
        coroutineScope.launch {
            val progressId = managerProgressBar.show()
            try {
                try {
                    repositoryFace.selectFaceAndFetchData(context, face.id, isFriendmoji)
                    repositoryFace.setIsEditable(face.id, face.isEditable)
                    if (source != null) {
                        mira.logEventFaceAdded(!isFriendmoji, source)
                    }

                    withContext(Dispatchers.Main) {
                        navigatorMain.back()

                        profileStorage.facesCountForRating++
                        if (repositoryRemoteConfig.faceRatePeriod.contains(profileStorage.facesCountForRating)) {
                            navigatorMain.navigateToRateFace(face)
                        }
                    }
                } catch (error: Throwable) {
                    Timber.e(error)

                    managerErrorDialog.showErrorDialog(error)
                }
            } finally {
                managerProgressBar.hide(progressId)
            }
        }
    }

    /**
     * Forwards the camera origin's value as the logging source, which is never null on this path.
     */
    fun onFacesGenerated(face: Face, isFriendmoji: Boolean, source: MiraCameraOpenedFrom) {
        selectFaceAndShowFaceRating(face, isFriendmoji, source.value)
    }

    /**
     * Lets callers check whether a URI is one this class routes, using the same matcher as
     * handleDeeplink.
     */
    fun hasMatch(uri: Uri): Boolean {
        return uriMatcher.match(uri) != UriMatcher.NO_MATCH
    }

}
