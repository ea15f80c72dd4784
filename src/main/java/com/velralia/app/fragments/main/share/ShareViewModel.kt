/*
 * Holds the state of the sticker share screen. It reads the sticker and its context from the
 * argument Bundle, exposes the current sticker and an ordered list of share targets through
 * LiveData, and sends one-off UI events through an unbounded channel. All background work runs in
 * a private IO coroutine scope, which onCleared cancels. onViewCreated fills the share list and
 * starts preloading the sharing image, while onCameraClicked and onEmotionSelected replace the
 * current sticker with a variant of the default one, preload it again and post it.
 */
package com.velralia.app.fragments.main.share

import android.app.Activity
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.velralia.app.SnackbarManager
import com.velralia.app.fragments.emojimaker.GenerateActionUnitsCallback
import com.velralia.core.ApplicationContext
import com.velralia.core.StickerDownloadService
import com.velralia.core.StickerShareService
import com.velralia.core.data.ShareItem
import com.velralia.core.data.Sticker
import com.velralia.core.data.StickerWithActionUnits
import com.velralia.core.data.StickerWithEmotion
import com.velralia.core.data.repository.SharedItemRepository
import com.velralia.core.extension.liveData
import com.velralia.core.extension.receiveChannel
import com.velralia.core.network.DownloadPriority
import com.velralia.core.utils.ExceptionUtils
import com.velralia.core.utils.ShareItemUtils
import com.velralia.mira.MiraCategorySource
import com.velralia.mira.MiraStickerSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.sendBlocking
import org.kodein.di.Kodein
import org.kodein.di.generic.factory

class ShareViewModel(
    arguments: Bundle,
    private val context: ApplicationContext,
    internal val serviceStickerShare: StickerShareService,
    private val serviceStickerDownload: StickerDownloadService,
    private val repositorySharedItem: SharedItemRepository,
    private val generateActionUnitsCallback: GenerateActionUnitsCallback,
    internal val managerSnackbar: SnackbarManager
) : ViewModel() {

    companion object {
        /**
         * At most this many share targets are moved to the front by usage; with counts A=9, B=7,
         * C=5, D=3 and E=1, E stays among the unranked items.
         */
        private const val MOST_USED_SHARE_ITEM_COUNT = 4
    }

    /**
     * Construction throws if the Bundle has no sticker under this key. Every later variant wraps
     * this value, never the current sticker, so emotions and action units do not stack.
     */
    private val defaultSticker = arguments.getParcelable<Sticker>("com.velralia.core.StickerShareArguments.STICKER")!!
    var sticker: Sticker = defaultSticker
        private set

    internal val emojiSection: Int = arguments.getInt("com.velralia.core.StickerShareArguments.SECTION")
    internal val emojiPosition: Int = arguments.getInt("com.velralia.core.StickerShareArguments.POSITION_IN_SECTION")
    /**
     * This is a non-null cast, so construction also fails when the source key is absent, unlike
     * the nullable categorySource below.
     */
    internal val source: MiraStickerSource = arguments.getSerializable("com.velralia.core.StickerShareArguments.SHARE_SOURCE") as MiraStickerSource
    internal val categorySource: MiraCategorySource? = arguments.getSerializable("com.velralia.core.StickerShareArguments.CATEGORY_SOURCE") as MiraCategorySource?
    internal val categoryId: String? = arguments.getString("com.velralia.core.StickerShareArguments.CATEGORY_ID")

    internal val whatsAppPackName:String? = arguments.getString("com.velralia.core.StickerShareArguments.STICKER_PACK_NAME")

    internal val customText: String? = arguments.getString("custom_text")

    /**
     * SupervisorJob keeps one failed launch, such as a preload, from cancelling its sibling jobs
     * in the scope.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Because the capacity is unlimited, sends never wait for a reader, so events queue until the
     * screen collects them.
     */
    internal val eventChannel = Channel<Event>(Channel.UNLIMITED)
    val receiveEventChannel: ReceiveChannel<Event> = eventChannel.receiveChannel

    private val shareItemsMutableLive = MutableLiveData<List<ShareItem>>()
    val shareItemsLive: LiveData<List<ShareItem>> = shareItemsMutableLive.liveData

    /**
     * This must stay below the sticker declaration, because the initializer reads sticker and
     * would see no value if the order were swapped.
     */
    private val stickerMutableLive = MutableLiveData<Sticker>().apply {
        value = sticker
    }
    val stickerLive: LiveData<Sticker> = stickerMutableLive.liveData

    var isSharedDuringSession = false
        internal set

    interface Event

    data class DismissEvent(
        val resultCode: Int
    ) : Event

    class ShowStickerSavedToastEvent : Event

    data class ShowErrorMessageEvent(val errorMessage: String) : Event

    /**
     * Event is triggered when new action units should be generated.
     */
    class GenerateActionUnitsEvent : Event

    override fun onCleared() {
        super.onCleared()
        // Cancelling the scope stops pending preloads, share-list loading and action-unit
        // generation once the ViewModel is discarded.
        coroutineScope.cancel()
    }

    fun onViewCreated(activity: Activity) {
        // Get the list of all share items.
        val allShareItems = ShareItemUtils.sortedShareItems(activity, sticker)

        preloadStickerSharingImage(sticker)

        coroutineScope.launch {
            try {
                // Filtering before take keeps packages that are not in allShareItems from using up
                // the four slots.
                val mostUsedShareItems = repositorySharedItem.getUsedShareItems()
                    // Filter only items which are accessible.
                    .filter { sharedItemRoom -> allShareItems.any { it.packageName == sharedItemRoom.packageName } }
                    // Get the most used share items.
                    .sortedByDescending { it.usageCount }
                    .take(MOST_USED_SHARE_ITEM_COUNT)

                // Items without usage get Int.MIN_VALUE and fall after every used item, keeping
                // their relative order from sortedShareItems. For example, with counts A=5 and
                // B=2, the result is A, B, then the rest.
                val sortedShareItems = allShareItems.sortedByDescending { sharedItem ->
                    mostUsedShareItems.find { sharedItemRoom ->
                        sharedItemRoom.packageName == sharedItem.packageName
                    }?.usageCount ?: Int.MIN_VALUE
                }

                // postValue is used because this coroutine runs on the IO dispatcher, not the main
                // thread.
                shareItemsMutableLive.postValue(sortedShareItems)
            } catch (e: Throwable) {
                // Fall back to the default order when usage data cannot be read.
                shareItemsMutableLive.postValue(allShareItems)
            }
        }
    }

    /**
     * The preload is launched as its own job, so callers continue without waiting for the
     * download.
     */
    private fun preloadStickerSharingImage(sticker: Sticker) = coroutineScope.launch {
        serviceStickerDownload.preloadStickerSharing(
            sticker,
            priority = DownloadPriority.ABOVE_NORMAL.value,
            // Animated stickers need compression format 2, static ones 1 (as shareStickerAndNotify
            // shares them).
            compressionFormat = if (sticker.emoji.isAnimated) {
                2
            } else {
                1
            }
        )
    }

    private fun showError(errorMessage: String) {
        // On this unlimited channel, sendBlocking returns without waiting, which lets
        // non-coroutine code raise errors.
        eventChannel.sendBlocking(ShowErrorMessageEvent(errorMessage))
    }

    internal fun showError(t: Throwable) {
        showError(ExceptionUtils.getHumanReadableErrorMessage(context, t))
    }

    /**
     * The returned Job lets the caller wait for the share to finish or cancel it.
     */
    fun shareSticker(activity: Activity, shareItem: ShareItem, hostPosition: Int): Job =
        coroutineScope.launch {
            // Reports success or failure itself: a toast or a dismissal, an error or a permission
            // request.
            shareStickerAndNotify(activity, shareItem, hostPosition)
        }

    fun onCameraClicked() = coroutineScope.launch {
        // The event is sent before the callback is called, so the screen can react before action
        // units exist.
        eventChannel.send(GenerateActionUnitsEvent())

        val actionUnits = generateActionUnitsCallback.onActionUnitsGenerated()

        // The action units are applied to defaultSticker, which drops any emotion chosen earlier.
        sticker = StickerWithActionUnits(defaultSticker, actionUnits)

        preloadStickerSharingImage(sticker)

        stickerMutableLive.postValue(sticker)
    }

    fun onEmotionSelected(emotion: String?) {
        // A null emotion restores the plain default sticker. Any other value wraps the default
        // sticker, which replaces any camera-generated variant.
        sticker = if (emotion == null) {
            defaultSticker
        } else {
            StickerWithEmotion(defaultSticker, emotion)
        }

        preloadStickerSharingImage(sticker)

        stickerMutableLive.postValue(sticker)
    }

    class Factory(kodein: Kodein, private val arguments: Bundle) : ViewModelProvider.Factory {
        private val factory by kodein.factory<Bundle, ShareViewModel>()

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // The Kodein factory is called with the stored Bundle, and its result is cast to T
            // unchecked, so this factory fits only requests for ShareViewModel.
            return factory.invoke(arguments) as T
        }
    }
}
