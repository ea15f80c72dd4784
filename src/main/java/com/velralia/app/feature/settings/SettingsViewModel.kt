/*
 * Backs the settings screen by building a SettingsRecyclerViewAdapter.State of visibility flags
 * and toggle values from remote config, billing, store, keyboard metadata and profile storage, and
 * publishing it through a MutableStateFlow. The whole state is rebuilt at construction, on each
 * hasPremiumStateFlow and loggedInFlow emission, and on onFragmentResume. Each toggle method
 * writes profileStorage first and then patches only its own field with copy. Click handlers mostly
 * forward navigation requests to eventsSender, some after logging to mira. Manual links open an
 * external browser, and a missing handler becomes a ShowErrorMessageEvent on eventsChannel.
 */
package com.velralia.app.feature.settings

import android.content.ActivityNotFoundException
import android.net.Uri

import androidx.lifecycle.ViewModel

import com.velralia.core.ApplicationContext
import com.velralia.core.IntentUtils
import com.velralia.core.ProfileStorage
import com.velralia.core.data.Store
import com.velralia.core.data.StoreRepository
import com.velralia.core.data.repository.ApplicationMutationRepository
import com.velralia.core.data.repository.HumanReadableErrorMessageRepository
import com.velralia.core.data.repository.KeyboardMetadataRepository
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.monetization.BillingRepository
import com.velralia.core.monetization.hasPremium
import com.velralia.mira.Mira

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class SettingsViewModel(
    private val context: ApplicationContext,
    private val repositoryBilling: BillingRepository,
    internal val profileStorage: ProfileStorage,
    private val repositoryRemoteConfig: RemoteConfigRepository,
    private val managerBannerVisibility: BannerVisibilityManager,
    private val repositoryStore: StoreRepository,
    private val useCaseSendUserLogs: SendUserLogsUseCase,
    private val repositoryHumanReadableErrorMessage: HumanReadableErrorMessageRepository,
    private val repositoryKeyboardMetadata: KeyboardMetadataRepository,
    private val repositoryApplicationMutation: ApplicationMutationRepository,
    private val eventsSender: SettingsEventsSender,
    private val mira: Mira
) : ViewModel() {
    interface Event
    class ShowLoadingDialogEvent(val isLoading: Boolean) : Event
    class ShowErrorMessageEvent(val errorMessage: String) : Event

    /**
     * receiveAsFlow gives each event to only one collector, and events sent while nobody collects
     * wait in eventsChannel until a collector arrives.
     */
    val eventsFlow: Flow<Event> get() = eventsChannel.receiveAsFlow()
    /**
     * A SupervisorJob keeps one failing child, such as a sendLogs call, from cancelling the
     * collectors in init; onCleared cancels it and with it every coroutine launched here.
     */
    private val coroutineContext: CompletableJob = SupervisorJob()
    /**
     * Collectors and sendLogs run on Dispatchers.IO, so state writes arrive from background
     * threads as well as from the caller's thread; MutableStateFlow accepts both.
     */
    private val coroutineScope = CoroutineScope(coroutineContext + Dispatchers.IO)
    /**
     * UNLIMITED capacity means trySendBlocking below finds room at once and does not block the
     * caller.
     */
    private val eventsChannel = Channel<Event>(Channel.UNLIMITED)

    /**
     * Built synchronously so settingsState is valid before any collector runs; it must stay
     * declared above init, which writes to it.
     */
    internal val settingsStateMutableStateFlow = MutableStateFlow(buildSettingsItemsVisibilityState(profileStorage.loggedIn))

    /**
     * State is copied with copy, so it compares by value and the StateFlow skips a rebuild equal
     * to the current state.
     */
    val settingsStateFlow: Flow<SettingsRecyclerViewAdapter.State> = settingsStateMutableStateFlow

    val settingsState: SettingsRecyclerViewAdapter.State get() = settingsStateMutableStateFlow.value

    init {
        coroutineScope.launch {
            // The emitted premium value is ignored; the rebuild reads repositoryBilling.hasPremium
            // and profileStorage.loggedIn directly.
            repositoryBilling.hasPremiumStateFlow.collectLatest {
                settingsStateMutableStateFlow.value = buildSettingsItemsVisibilityState(
                    isLoggedIn = profileStorage.loggedIn
                )
            }
        }

        coroutineScope.launch {
            // Uses the emitted login value. Both collectors write the whole state, so whichever
            // finishes last wins.
            profileStorage.loggedInFlow.collect {
                settingsStateMutableStateFlow.value = buildSettingsItemsVisibilityState(it)
            }
        }
    }

    private fun getIsSignInVisible(isLoggedIn: Boolean): Boolean {
        // Example: Google store and logged out gives true; any other store hides sign-in
        // regardless of login.
        return  repositoryStore.getStore() == Store.GOOGLE && !isLoggedIn
    }

    private fun getIsLogoutVisible(isLoggedIn: Boolean): Boolean {
        // Same as sign-in but for logged-in users, and also hidden when isOblik is true.
        return repositoryStore.getStore() == Store.GOOGLE && !repositoryApplicationMutation.isOblik && isLoggedIn
    }

    /**
     * Reads every source fresh. Toggle values come from profileStorage, so a rebuild agrees with
     * earlier toggle calls. A how-to item shows only for a non-blank URL, and install-keyboard and
     * keyboard-settings take opposite values of isKeyboardEnabled().
     */
    internal fun buildSettingsItemsVisibilityState(isLoggedIn: Boolean) = SettingsRecyclerViewAdapter.State(
        isDeveloperOptionsVisible = repositoryRemoteConfig.isDeveloperOptionsEnabled,
        shouldUseAmplitudeSessionTracking = profileStorage.shouldUseAmplitudeSessionTracking,

        isBannersVisible = managerBannerVisibility.hasVisibleBanner(),
        isChangeStyleVisible = !repositoryApplicationMutation.isOblik,
        isReviewAppVisible = repositoryRemoteConfig.showRateDialog,

        isPairedStickersHowToVisible = repositoryRemoteConfig.howToAddPairedStickersUrl.isNotBlank(),
        isStickerPackExportHowToVisible = repositoryRemoteConfig.howToStickerPackExportUrl.isNotBlank(),
        isStoryHowToVisible = repositoryRemoteConfig.howToAddStickerToStoryUrl.isNotBlank(),

        isInstallKeyboardVisible = !repositoryKeyboardMetadata.isKeyboardEnabled(),
        isKeyboardSettingsVisible = repositoryKeyboardMetadata.isKeyboardEnabled(),
        isSignInVisible = getIsSignInVisible(isLoggedIn),
        isLogoutVisible = getIsLogoutVisible(isLoggedIn),

        hasPremium = repositoryBilling.hasPremium,


        isWatermarkEnabled = profileStorage.hasWatermark,
        isTransparentBackgroundEnabled = profileStorage.isTransparentBackgroundEnabled,
        isPrintQualityEnabled = profileStorage.isPrintQualityEnabled,
    )

    /**
     * Should be called every time fragment is shown again to rebuild the settings state.
     */
    fun onFragmentResume() {
        // Nothing here observes keyboard state, banners or remote config, so this rebuild is the
        // only way their changes reach the screen.
        settingsStateMutableStateFlow.value = buildSettingsItemsVisibilityState(
            isLoggedIn = profileStorage.loggedIn,
        )
    }

    override fun onCleared() {
        super.onCleared()

        // Stops both collectors and any sendLogs still running.
        coroutineContext.cancel()
    }

    fun openPairedStickersManual() {
        openUrlInExternalBrowser(url = repositoryRemoteConfig.howToAddPairedStickersUrl)
    }

    fun openStickerPackExportManual() {
        openUrlInExternalBrowser(url = repositoryRemoteConfig.howToStickerPackExportUrl)
    }

    fun openInstagramStoryManual() {
        openUrlInExternalBrowser(url = repositoryRemoteConfig.howToAddStickerToStoryUrl)
    }

    /**
     * A null url is ignored. Only ActivityNotFoundException is caught and turned into an error
     * message event; any other exception from startActivity reaches the caller.
     */
    private fun openUrlInExternalBrowser(url: String?) {
        if (url != null) {
            Uri.parse(url)?.let {
                try {
                    context.startActivity(IntentUtils.createOpenUriInExternalBrowserIntent(it))
                } catch (ex: ActivityNotFoundException) {
                    // The result is not checked; with an unlimited channel that is never closed,
                    // the send succeeds.
                    eventsChannel.trySendBlocking(ShowErrorMessageEvent(
                        repositoryHumanReadableErrorMessage.getMessage(ex)
                    ))
                }
            }
        }
    }

    fun toggleIsWatermarkEnabled() {
        // Storage is flipped first and then read back, so the state shows what storage now holds.
        // Example: true becomes false and isWatermarkEnabled becomes false. No other field changes
        // until the next full rebuild.
        profileStorage.hasWatermark = !profileStorage.hasWatermark

        settingsStateMutableStateFlow.value = settingsStateMutableStateFlow.value.copy(
            isWatermarkEnabled = profileStorage.hasWatermark,
        )
    }

    fun toggleIsTransparentBackgroundEnabled() {
        // Same write-then-patch pattern as the watermark toggle.
        profileStorage.isTransparentBackgroundEnabled = !profileStorage.isTransparentBackgroundEnabled

        settingsStateMutableStateFlow.value = settingsStateMutableStateFlow.value.copy(
            isTransparentBackgroundEnabled = profileStorage.isTransparentBackgroundEnabled,
        )
    }

    fun toggleIsPrintQualityEnabled() {
        // Same write-then-patch pattern as the watermark toggle.
        profileStorage.isPrintQualityEnabled = !profileStorage.isPrintQualityEnabled

        settingsStateMutableStateFlow.value = settingsStateMutableStateFlow.value.copy(
            isPrintQualityEnabled = profileStorage.isPrintQualityEnabled,
        )
    }

    fun onSendFeedbackClick() {
        // Runs on the IO scope, so the caller does not wait; it is cancelled if the ViewModel is
        // cleared first.
        coroutineScope.launch {
            useCaseSendUserLogs.sendLogs()
        }
    }

    fun onOpenKeyboardSettingsClick() {
        eventsSender.send(SettingsEvent.OpenKeyboardSettings)
    }

    fun onInstallKeyboardClick() {
        // The analytics event is logged before the navigation request is sent.
        mira.logEventProfileInstallKeyboard()
        eventsSender.send(SettingsEvent.InstallKeyboard)
    }

    fun onShowMonetizationOnboardingClick() {
        eventsSender.send(SettingsEvent.ShowMonetizationOnboarding)
    }

    fun onLogoutClick() {
        eventsSender.send(SettingsEvent.Logout)
    }

    fun onSignInClick() {
        eventsSender.send(SettingsEvent.SignIn)
    }

    fun onShareAppClick() {
        // Logged here but not when the invite banner sends ShareApp from onBannerClick.
        mira.logEventProfileShareApp()
        eventsSender.send(SettingsEvent.ShareApp)
    }

    fun onSelectLocaleClick() {
        eventsSender.send(SettingsEvent.SelectLocale)
    }

    fun onDeleteAccountClick() {
        eventsSender.send(SettingsEvent.DeleteAccount)
    }

    /**
     * The state is not rebuilt after a click, so isBannersVisible changes only at the next
     * rebuild.
     */
    fun onBannerClick(banner: BannerEnum) {
        when (banner) {
            BannerEnum.EXPORT_STICKER_PACK -> {
                // Persisted before the event is sent, so the flag is set even if the export flow
                // is abandoned.
                profileStorage.isExportStickerpackBannerClickedOnce = true
                eventsSender.send(SettingsEvent.ExportStickerPack)
            }
            BannerEnum.INVITE_YOUR_FRIENDS -> eventsSender.send(SettingsEvent.ShareApp)
            BannerEnum.SHOW_CONSTRUCTOR -> eventsSender.send(SettingsEvent.ShowConstructor)
            BannerEnum.INSTALL_KEYBOARD -> eventsSender.send(SettingsEvent.InstallKeyboard)
            // SHARE_STICKER clicks deliberately do nothing.
            BannerEnum.SHARE_STICKER -> Unit
        }
    }

    fun toggleDeveloperActionUseAmplitudeSessionTracking() {
        // A developer-only toggle that follows the same write-then-patch pattern; it changes only
        // the shouldUseAmplitudeSessionTracking field.
        profileStorage.shouldUseAmplitudeSessionTracking = !profileStorage.shouldUseAmplitudeSessionTracking

        settingsStateMutableStateFlow.value = settingsStateMutableStateFlow.value.copy(
            shouldUseAmplitudeSessionTracking = profileStorage.shouldUseAmplitudeSessionTracking
        )
    }
}
