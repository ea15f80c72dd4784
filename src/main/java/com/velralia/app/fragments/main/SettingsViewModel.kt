/*
 * Works out the visibility and checked state of the settings screen's menu items and exposes them
 * as LiveData, along with a channel of one-shot events. Most values are recomputed together on the
 * main thread each time the login flow emits and again on every fragment resume. Each recompute
 * reads the login state, remote config, keyboard state and profile storage. The premium state is
 * handled apart, on an IO coroutine that only drives the unlock-stickers item. Both background
 * coroutines share one SupervisorJob, which onCleared cancels.
 */
package com.velralia.app.fragments.main

import android.content.ActivityNotFoundException
import android.content.Context
import android.net.Uri
import android.view.View as V
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.velralia.app.utils.KeyboardUtils
import com.velralia.core.ApplicationContext
import com.velralia.core.IntentUtils
import com.velralia.core.ProfileStorage
import com.velralia.core.data.repository.BillingRepository
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.utils.DevelopmentUtils
import com.velralia.core.utils.ExceptionUtils
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.sendBlocking
import kotlinx.coroutines.flow.collect

class SettingsViewModel(
    context: Context,
    private val repositoryBilling: BillingRepository,
    private val profileStorage: ProfileStorage,
    private val remoteConfig: RemoteConfigRepository
) : ViewModel() {

    var menuItemSendFeedbackVisibility = V.VISIBLE
        private set

    /**
     * Kept for the view model's lifetime and used for the keyboard checks, starting browser
     * activities and building error messages.
     */
    private val context: Context = ApplicationContext(context)
    /**
     * A SupervisorJob keeps a failure in one init coroutine from cancelling the other; cancelling
     * this job in onCleared stops both.
     */
    private val coroutineContext: CompletableJob = SupervisorJob()
    private val coroutineScope = CoroutineScope(coroutineContext + Dispatchers.IO)

    /**
     * Unlimited capacity means sendBlocking never waits for buffer space; events queue until the
     * fragment reads them from eventsReceiveChannel.
     */
    private val eventsChannel = Channel<Event>(Channel.UNLIMITED)
    val eventsReceiveChannel: ReceiveChannel<Event> = eventsChannel

    /**
     * Each Int LiveData here carries a View visibility constant, only ever VISIBLE or GONE.
     */
    private val signUpViewVisibilityMutableLive = MutableLiveData<Int>()
    val signUpViewVisibilityLive: LiveData<Int> = signUpViewVisibilityMutableLive

    private val logOutViewVisibilityMutableLive = MutableLiveData<Int>()
    val logOutViewVisibilityLive: LiveData<Int> = logOutViewVisibilityMutableLive

    private val unlockStickersMenuItemVisibilityMutableLive = MutableLiveData<Int>()
    val unlockStickersMenuItemVisibilityLive: LiveData<Int> = unlockStickersMenuItemVisibilityMutableLive

    private val rateDialogMenuItemVisibilityMutableLive = MutableLiveData<Int>()
    val rateDialogMenuItemVisibilityLive: LiveData<Int> = rateDialogMenuItemVisibilityMutableLive

    private val pairedStickersManualMenuItemVisibilityMutableLive = MutableLiveData<Int>()
    val pairedStickersManualMenuItemVisibilityLive: LiveData<Int> = pairedStickersManualMenuItemVisibilityMutableLive

    private val stickerPackExportManualMenuItemVisibilityMutableLive = MutableLiveData<Int>()
    val stickerPackExportManualMenuItemVisibilityLive: LiveData<Int> = stickerPackExportManualMenuItemVisibilityMutableLive

    private val instagramStoryManualMenuItemVisibilityMutableLive = MutableLiveData<Int>()
    val instagramStoryManualMenuItemVisibilityLive: LiveData<Int> = instagramStoryManualMenuItemVisibilityMutableLive

    private val installKeyboardMenuItemVisibilityMutableLive = MutableLiveData<Int>()
    val installKeyboardMenuItemVisibilityLive: LiveData<Int> = installKeyboardMenuItemVisibilityMutableLive

    private val keyboardSettingsMenuItemVisibilityMutableLive = MutableLiveData<Int>()
    val keyboardSettingsMenuItemVisibilityLive: LiveData<Int> = keyboardSettingsMenuItemVisibilityMutableLive

    private val menuItemWatermarkCheckedMutableLive = MutableLiveData<Boolean>()
    val menuItemWatermarkCheckedLive: LiveData<Boolean> = menuItemWatermarkCheckedMutableLive

    init {
        coroutineScope.launch {
            // The loop runs until the billing channel closes or the scope is cancelled; postValue
            // is used because this runs on an IO thread. For example, hasPremium = true hides the
            // unlock item.
            for (hasPremium in repositoryBilling.hasPremiumReceiveChannel) {
                unlockStickersMenuItemVisibilityMutableLive.postValue(if (hasPremium) V.GONE else V.VISIBLE)
            }
        }

        coroutineScope.launch {
            profileStorage.loggedInFlow.collect {
                // processStaticSettings assigns LiveData.value, which must happen on the main
                // thread, hence the switch away from IO.
                withContext(Dispatchers.Main) {
                    processStaticSettings(it)
                }
            }
        }
    }

    /**
     * Keyboard enablement, remote config and the watermark flag are not observed by this class, so
     * resuming is the point where they are re-read.
     */
    fun onFragmentResume() {
        processStaticSettings(profileStorage.loggedIn)
    }

    /**
     * Must be called on the main thread. Sign-up shows only when logged out and isOblik is false;
     * log-out shows only when logged in and isOblik is false. So the two are never both visible,
     * and isOblik hides both.
     */
    private fun processStaticSettings(isLoggedIn: Boolean) {
        signUpViewVisibilityMutableLive.value = if (isLoggedIn || DevelopmentUtils.isOblik()) {
            V.GONE
        } else {
            V.VISIBLE
        }

        logOutViewVisibilityMutableLive.value = if (DevelopmentUtils.isOblik() || !isLoggedIn) {
            V.GONE
        } else {
            V.VISIBLE
        }

        rateDialogMenuItemVisibilityMutableLive.value = if (remoteConfig.showRateDialog) {
            V.VISIBLE
        } else {
            V.GONE
        }

        // A blank URL, empty or whitespace only, hides the item; each check uses the same URL that
        // the matching open method passes to the browser.
        pairedStickersManualMenuItemVisibilityMutableLive.value = if (remoteConfig.howToAddPairedStickersUrl.isBlank()) {
            V.GONE
        } else {
            V.VISIBLE
        }

        stickerPackExportManualMenuItemVisibilityMutableLive.value = if (remoteConfig.howToAddStickersToTelegramUrl.isBlank()) {
            V.GONE
        } else {
            V.VISIBLE
        }

        instagramStoryManualMenuItemVisibilityMutableLive.value = if (remoteConfig.howToAddStickerToStoryUrl.isBlank()) {
            V.GONE
        } else {
            V.VISIBLE
        }

        // The install and keyboard-settings items use opposite conditions, so one shows when the
        // keyboard is disabled and the other when it is enabled.
        installKeyboardMenuItemVisibilityMutableLive.value = if (KeyboardUtils.isKeyboardEnabled(context)) {
            V.GONE
        } else {
            V.VISIBLE
        }

        keyboardSettingsMenuItemVisibilityMutableLive.value = if (!KeyboardUtils.isKeyboardEnabled(context)) {
            V.GONE
        } else {
            V.VISIBLE
        }

        // Shows the stored watermark flag; onShowWatermarkChanged writes it back.
        menuItemWatermarkCheckedMutableLive.value = profileStorage.hasWatermark
    }

    override fun onCleared() {
        super.onCleared()

        // Stops the billing and login collectors so they no longer post into this view model's
        // LiveData.
        coroutineContext.cancel()
    }

    fun openPairedStickersManual() {
        openUrlInExternalBrowser(remoteConfig.howToAddPairedStickersUrl)
    }

    fun openStickerPackExportManual() {
        openUrlInExternalBrowser(remoteConfig.howToAddStickersToTelegramUrl)
    }

    fun openInstagramStoryManual() {
        openUrlInExternalBrowser(remoteConfig.howToAddStickerToStoryUrl)
    }

    /**
     * A null URL is ignored. If no activity can open the URI, an error-message event is queued
     * rather than the exception propagating.
     */
    private fun openUrlInExternalBrowser(url: String?) {
        if (url == null) {
            return
        }

        val uri = Uri.parse(url) ?: return

        try {
            context.startActivity(IntentUtils.createOpenUriInExternalBrowserIntent(uri))
        } catch (e: ActivityNotFoundException) {
            eventsChannel.sendBlocking(ShowErrorMessageEvent(ExceptionUtils.getHumanReadableErrorMessage(context, e)))
        }
    }

    fun onShowWatermarkChanged(showWatermark: Boolean) {
        // Only persists the flag; menuItemWatermarkCheckedLive picks it up on the next
        // processStaticSettings call.
        profileStorage.hasWatermark = showWatermark
    }

    /**
     * Events reach the fragment through eventsReceiveChannel; ShowErrorMessageEvent carries a
     * ready-to-show message.
     */
    interface Event

    class ShowLoadingDialogEvent(val isLoading: Boolean) : Event

    class ShowErrorMessageEvent(val errorMessage: String) : Event
}
