/*
 * Presenter for the main emoji screen. It reads the starting tab from the arguments bundle and
 * feeds the view the user's own face, the shared-sticker counter (refreshed on profile key
 * changes) and decide-wheel events. It also turns every result from a child screen into a view
 * command, chosen by request code and then result code. Shared state is currentTab, one Rx
 * disposable bag and two coroutine scopes (IO for repository and service work, Main for view
 * updates), and onDestroy releases all of them.
 */
package com.velralia.app.fragments.main

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import com.velralia.app.BannerEnum
import com.velralia.core.ErrorDialogManager
import com.velralia.app.MainTab
import com.velralia.app.MainTabEnumFactory
import com.velralia.app.decidewheel.events.DecideWheelEventSource
import com.velralia.app.mira
import com.velralia.core.progress.ProgressBarManager
import com.velralia.app.workers.notification.local.onboarding.OnboardingLocalNotification002ShareFirstStickerWorker
import com.velralia.app.workers.notification.local.onboarding.OnboardingLocalNotification003WhatsAppStickerPackWorker
import com.velralia.app.workers.notification.local.onboarding.OnboardingLocalNotification004LookAtFriendmojiWorker
import com.velralia.core.ApplicationContext
import com.velralia.core.ChangeFaceStyleService
import com.velralia.core.ProfileStorage
import com.velralia.core.data.Face
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.Hashtag
import com.velralia.core.data.Sticker
import com.velralia.core.data.repository.EmojiSortRepository
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.utils.PackageUtils
import com.velralia.mira.Mira
import com.velralia.mira.MiraCameraOpenedFrom
import com.velralia.mira.MiraCategorySource
import com.velralia.mira.MiraMonetizationOnboardingSource
import com.velralia.mira.MiraStickerSource
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import moxy.InjectViewState
import moxy.MvpPresenter
import org.kodein.di.KodeinAware
import org.kodein.di.android.kodein
import org.kodein.di.generic.instance
import timber.log.Timber

@InjectViewState
class EmojisNavigationMvpPresenter(
    private val context: ApplicationContext,
    private val arguments: Bundle) : MvpPresenter<EmojisNavigationMvpView>(), KodeinAware {

    /**
     * Every `by instance()` field below is resolved lazily from this container the first time it
     * is read.
     */
    override val kodein by kodein(context)
    private val packageManager = context.packageManager
    private val mira   : Mira                  by instance()
    private val profileStorage: ProfileStorage by instance()
    private val repositoryRemoteConfig  : RemoteConfigRepository  by instance()
    private val repositoryFace         : FaceRepository         by instance()
    private val repositoryEmojiSort: EmojiSortRepository by instance()

    private val decideWheelEventSource       : DecideWheelEventSource   by instance()
    private val serviceChangeFaceStyle      : ChangeFaceStyleService      by instance()

    private val progressBarManager    : ProgressBarManager           by instance()
    private val errorDialogManager: ErrorDialogManager by instance()
    /**
     * Profile key whose change, as reported by keyChangedObservable, triggers
     * showSharedStickerNumber.
     */
    private val KEY_STICKERS_SHARED_NUMBER_FOR_GAMIFICATION = "stickers_shared_number_for_gamification"

    /**
     * Initialised at construction, so reading profileStorage here resolves it from Kodein as soon
     * as the presenter is built.
     */
    private val keyChangedObservable       : Observable<String> = profileStorage.keyChangedObservable
    /**
     * Holds the Rx subscriptions made in createObservables; it is disposed in onDestroy.
     */
    private val disposeBag = CompositeDisposable()

    /**
     * Falls back to TAB_MEMOJI when the bundle has no "tab" entry or it is null;
     * selectNavigationMenuItem and the export-banner branch overwrite it later.
     */
    var currentTab : MainTab = arguments.getSerializable(PARAMS_TAB) as MainTab? ?: MainTab.TAB_MEMOJI

    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the others in the same scope;
     * this scope runs the face-style changes off the main thread.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Main.immediate runs view updates at once when the caller is already on the main thread,
     * instead of posting them.
     */
    private val coroutineScopeMain = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    /**
     * Moxy calls this once per presenter, on the first view attach, so the subscriptions, workers
     * and one-time hint below are not repeated on re-attach.
     */
    override fun onFirstViewAttach() {
        // Subscribes before the first tab is shown, so face updates and counter changes reach the
        // view from the start.
        createObservables()

        viewState.showTab(currentTab)

        // Each of the three onboarding notification workers is enqueued on every first attach.
        OnboardingLocalNotification002ShareFirstStickerWorker.enqueue(context)
        OnboardingLocalNotification003WhatsAppStickerPackWorker.enqueue(context)
        OnboardingLocalNotification004LookAtFriendmojiWorker.enqueue(context)

        // A user who has never generated a memoji gets the banner and never the hint on that
        // attach. Otherwise the hint needs the counter toolbar mode, a sticker list opened at
        // least once and the hint not yet shown.
        if (!profileStorage.isMemojiGeneratedOnce) {
            viewState.showGetStickersBanner()
        }else if (shouldShowSharedStickerCounter() &&
                profileStorage.isStickerListOpenedOnce &&
                !profileStorage.stickersSharedHintOpenedOnce) {
            // The flag is set before the hint is shown, so the hint appears at most once across
            // sessions.
            profileStorage.stickersSharedHintOpenedOnce = true
            viewState.showSharedStickerHint()
        }

        // Collecting keeps going until coroutineScopeMain is cancelled in onDestroy.
        coroutineScopeMain.launch {
            decideWheelEventSource.getEvents().collect { event ->
                viewState.handleDecideWheelEvent(event)
            }
        }

        viewState.setToolbarRightIcon(repositoryRemoteConfig.toolbarRightIcon)
    }

    override fun onDestroy() {
        super.onDestroy()
        disposeBag.dispose()

        coroutineScope.cancel()
        coroutineScopeMain.cancel()
    }

    private fun createObservables() {
        // Face loading is subscribed on the IO scheduler and delivered on the main thread, where
        // the view is updated.
        val observableFaceMyself = repositoryFace.faceMyselfObservable
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        // The empty error handler swallows stream errors; after one, the face stops updating and
        // nothing crashes.
        disposeBag += observableFaceMyself.subscribe(viewState::setFaceMyself) {}

        // Only changes to the gamification key get through; every other profile key is dropped
        // before thread switching.
        disposeBag += keyChangedObservable
            .filter { KEY_STICKERS_SHARED_NUMBER_FOR_GAMIFICATION.equals(it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                showSharedStickerNumber()
            }) {}
    }

    /**
     * Routes results by request code first, then result code. Any pair that matches no branch is
     * ignored, because neither `when` has an else.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            1 -> {
                if (resultCode == 4) {
                    viewState.showInstallKeyboard()
                }
            }
            2 -> when (resultCode) {
                0 -> {
                    if (data != null) {
                        val source = data.getSerializableExtra("source") as MiraCameraOpenedFrom
                        // Passing true marks this photo request as coming from a returned result,
                        // unlike takePhoto below, which passes false.
                        viewState.takePhoto(source, true)
                    }
                }
                1 -> {
                    if (data != null) {
                        val face = data.getParcelableExtra<Face>("face")
                        viewState.showFriendmojiStickers(face)
                    }
                }
                2 -> {
                    if (data != null) {
                        val face = data.getParcelableExtra<Face>("face")
                        val contactId = data.getStringExtra("contact_id")
                        viewState.showConstructor(face, contactId)
                    }
                }
                3 -> {
                    viewState.createContactFace(data!!)
                }
            }
            3 -> when (resultCode) {
                5 -> {
                    if (data != null) {
                        val hashtag = data.getParcelableExtra<Hashtag>("hashtag")

                        val face = data.getParcelableExtra<Face>("face")

                        if (face != null)
                            viewState.navigateToHashtag(face, hashtag)
                        else
                            viewState.navigateToHashtag(hashtag)
                    }
                }
                1 -> {
                    if (data != null) {
                        val sticker = data.getParcelableExtra<Sticker>("com.velralia.core.StickerShareArguments.STICKER")
                        // Section defaults to 2 and position to -1 when the extras are missing.
                        val section = data.getIntExtra("com.velralia.core.StickerShareArguments.SECTION", 2)
                        val position = data.getIntExtra("com.velralia.core.StickerShareArguments.POSITION_IN_SECTION", -1)

                        // The analytics source follows the sticker's emoji: FRIENDMOJI for
                        // friendmoji stickers, MEMOJI otherwise.
                        viewState.showShare(sticker, section, position, null, if (sticker.emoji.isFriendmoji) MiraStickerSource.FRIENDMOJI else MiraStickerSource.MEMOJI)
                    }
                }
                7 -> {
                    viewState.navigateToSearch()
                }
                2 -> {
                    viewState.retakePhoto()
                }
            }
            4 -> {
                when (resultCode) {
                    1 -> {
                        if (data != null) {
                            val sticker = data.getParcelableExtra<Sticker>("com.velralia.core.StickerShareArguments.STICKER")
                            val section = data.getIntExtra("com.velralia.core.StickerShareArguments.SECTION", 2)
                            val position = data.getIntExtra("com.velralia.core.StickerShareArguments.POSITION_IN_SECTION", -1)

                            // Same extras as the request-3 share, but the source is always SEARCH.
                            viewState.showShare(sticker, section, position, null, MiraStickerSource.SEARCH)
                        }
                    }
                }
            }
            9 -> {
                if (resultCode == 1) {
                    val style = data!!.getSerializableExtra("face_style")!! as FaceStyle
                    // The loader is shown on the calling thread before the IO work starts, and the
                    // finally block below hides it.
                    viewState.showLoading(true)
                    coroutineScope.launch {
                        try {
                            // Emoji sort observing is paused while the style changes and restarted
                            // in finally.
                            repositoryEmojiSort.stopObserving()
                            serviceChangeFaceStyle.changeFaceStyle(style)
                        } catch (e: Throwable) {
                            Timber.e(e)
                            errorDialogManager.showErrorDialog(e)
                        } finally {
                            // Runs in finally so observing resumes even when the style change
                            // throws. Errors are logged and shown in an error dialog.
                            repositoryEmojiSort.startObserving()
                            // coroutineScope runs on IO, so the view call has to switch to the
                            // main dispatcher.
                            withContext(Dispatchers.Main) {
                                viewState.showLoading(false)
                            }
                        }
                    }
                }
            }
            8 -> {
                when (resultCode) {
                    1 -> viewState.showStickerConstructor()
                    3 -> {
                        if (data != null) {
                            val position = data.getIntExtra("com.velralia.core.StickerShareArguments.POSITION_IN_SECTION", -1)
                            val sticker = data.getParcelableExtra<Sticker>("com.velralia.core.StickerShareArguments.STICKER")
                            val source = MiraStickerSource.MEMOJI
                            val categorySource = data.getSerializableExtra("com.velralia.core.StickerShareArguments.CATEGORY_SOURCE") as MiraCategorySource?
                            val categoryId = data.getStringExtra("com.velralia.core.StickerShareArguments.CATEGORY_ID")

                            // This showShare overload takes no section; it takes the category
                            // source and id, and those may be null.
                            viewState.showShare(sticker, position, source, categorySource, categoryId)
                        }
                    }
                    0 -> viewState.navigateToSearch()
                    2 -> viewState.showAddStories()
                    4 -> {
                        // A null intent skips the story screen without any error.
                        data?.let {
                            val sticker = it.getParcelableExtra<Sticker>(
                                "com.velralia.app.fragments.main.EmojisFragment.STORY")
                            viewState.showAddStickerToStoriesFragment(sticker)
                        }
                    }
                    5 -> viewState.showMonetizationOnboarding(MiraMonetizationOnboardingSource.MAIN_GRID_BUTTON)
                }
            }
            6 -> {
                when (resultCode) {
                    2 -> {
                        viewState.createStickerPack()
                    }

                    1 -> {
                        if (data != null) {
                            // Unlike the other share branches, the sticker is asserted non-null
                            // here; section and position use the same defaults of 2 and -1.
                            val sticker = data.getParcelableExtra<Sticker>("com.velralia.core.StickerShareArguments.STICKER")!!
                            val section = data.getIntExtra("com.velralia.core.StickerShareArguments.SECTION", 2)
                            val position = data.getIntExtra("com.velralia.core.StickerShareArguments.POSITION_IN_SECTION", -1)
                            val avatarName = data.getStringExtra("emoji_pack_name")

                            viewState.showShare(sticker, section, position, avatarName, MiraStickerSource.WHATSAPP)
                        }
                    }

                    3 -> {
                        val extras = data!!
                        viewState.showStickerPackLocalDetails(extras)
                    }

                    4 -> {
                        val extras = data!!
                        viewState.showStickerPackSuggestionDetails(extras)
                    }

                    5 -> {
                        viewState.showMonetizationOnboarding(MiraMonetizationOnboardingSource.EXPORT_STICKERPACKS)
                    }
                }
            }
            7 -> {
                when (resultCode) {
                    7 -> viewState.selectLocale()
                    4 -> viewState.signUp()
                    2 -> viewState.showLogoutConfirmation()
                    5 -> viewState.showShareApp()
                    6 -> viewState.showInstallKeyboard()
                    9 -> viewState.showDeleteAccountDialog()
                    8 -> viewState.showMonetizationOnboarding(MiraMonetizationOnboardingSource.SETTINGS)
                    10 -> {
                        val banner = data!!.getSerializableExtra("banner") as BannerEnum
                        // Every banner tap is logged before its action, including SHARE_STICKER,
                        // which does nothing else.
                        mira.logEventMainScreenBannerTapped(banner.mira, false)

                        when (banner) {
                            BannerEnum.INVITE_YOUR_FRIENDS -> {
                                viewState.showShareApp()
                            }
                            BannerEnum.INSTALL_KEYBOARD -> {
                                viewState.showInstallKeyboard()
                            }
                            BannerEnum.SHOW_CONSTRUCTOR -> {
                                viewState.showConstructor()
                            }
                            // Logged above; it has no action of its own.
                            BannerEnum.SHARE_STICKER -> Unit
                            BannerEnum.EXPORT_STICKER_PACK -> {
                                // Records the click and then switches tabs, setting currentTab
                                // before showTab so that the field and the view agree.
                                profileStorage.isExportStickerpackBannerClickedOnce = true

                                currentTab = MainTab.TAB_EXPORT_STICKERPACK
                                viewState.showTab(currentTab)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Only runs when the toolbar is in counter mode. Otherwise the view is left as it is, even
     * when the counter key changes.
     */
    fun showSharedStickerNumber() {
        if (shouldShowSharedStickerCounter()) {
            val stickersShared = profileStorage.stickersSharedNumberForGamification

            // Takes the first range, in the map's iteration order, whose key as an Int is at least
            // the shared count. Example: ranges "10"→a, "50"→b and 12 shared gives b, because 10 <
            // 12 ≤ 50. A count above every key gives a null icon.
            val sharedStickerIcon = repositoryRemoteConfig.shareCounterRanges.entries
                .firstOrNull { (amount, _) -> amount.toInt() >= stickersShared }
                ?.value

            viewState.showSharedStickerCounter(stickersShared.toString(), sharedStickerIcon)
        }
    }

    /**
     * True when any one of the three apps is installed.
     */
    fun isStickerPacksTabVisible(): Boolean {
        return (PackageUtils.isTelegramInstalled(packageManager) || PackageUtils.isWhatsAppInstalled(context) || PackageUtils.isGboardInstalled(context.packageManager))
    }

    fun selectNavigationMenuItem(item: MenuItem) {
        // The tab comes from the menu item's id, so item ids must match the layout ids
        // MainTabEnumFactory knows.
        this.currentTab = MainTabEnumFactory.createFromLayoutResId(item.itemId)

        viewState.setSelectedNavigationItem(item)
    }

    fun showFacepicker() {
        viewState.showFacepicker()
    }

    /**
     * Passes false, unlike the request-2 result path, which passes true.
     */
    fun takePhoto(from: MiraCameraOpenedFrom) = viewState.takePhoto(from, false)

    /**
     * Remote config decides this, and it gates both the shared-sticker hint in onFirstViewAttach
     * and the counter update.
     */
    private fun shouldShowSharedStickerCounter(): Boolean {
        return repositoryRemoteConfig.toolbarRightIcon == RemoteConfigRepository.ToolbarRightIcon.COUNTER
    }

    /**
     * Toggles the style: KENGA becomes ANIME, and any other style becomes KENGA. This path uses
     * progressBarManager with the id that show() returns rather than viewState.showLoading, and it
     * calls hide without switching to the main dispatcher.
     */
    fun changeFaceStyle() {
        coroutineScope.launch {
            val progressBarId = progressBarManager.show()
            try {
                repositoryEmojiSort.stopObserving()
                serviceChangeFaceStyle.changeFaceStyle(if (profileStorage.faceStyle == FaceStyle.KENGA) FaceStyle.ANIME else FaceStyle.KENGA)
            } catch (e: Throwable) {
                Timber.e(e)
                errorDialogManager.showErrorDialog(e)
            } finally {
                repositoryEmojiSort.startObserving()
                progressBarManager.hide(progressBarId)
            }
        }
    }

    companion object {
        /**
         * Bundle key read once, when currentTab is initialised.
         */
        private const val PARAMS_TAB = "tab"
    }
}
