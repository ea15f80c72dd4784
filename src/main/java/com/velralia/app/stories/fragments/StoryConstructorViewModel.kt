/*
 * Connects a story editor screen to StoryConstructor. It relays the constructor's sticker events
 * to the UI through a channel and exposes its background drawable flow. It also passes the sticker
 * map and the undo and redo stacks through in both directions, for reading and replacing. Emotion
 * changes and sharing run on a private scope on the Default dispatcher, with a progress bar shown
 * while they work and failures sent to the error dialog. Sticker selection and back navigation are
 * handed to StoriesInteractor, and onCleared cancels the scope, which ends the relay and any
 * running work.
 */
package com.velralia.app.stories.fragments

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable

import androidx.lifecycle.ViewModel

import com.velralia.app.stories.StoriesInteractor
import com.velralia.app.stories.StoryConstructor
import com.velralia.app.stories.StoryStickerType
import com.velralia.app.stories.presentation.StoryImageShareIntentPresenter
import com.velralia.core.ErrorDialogManager
import com.velralia.core.data.Sticker
import com.velralia.core.data.repository.EmotionsRepository
import com.velralia.core.data.repository.ShareImageIntentRepository
import com.velralia.core.data.repository.StickerRepository
import com.velralia.core.progress.ProgressBarManager

import java.util.Stack
import java.util.UUID
import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class StoryConstructorViewModel(
    private val interactorStories: StoriesInteractor,
    private val storyConstructor: StoryConstructor,
    private val managerProgressBar: ProgressBarManager,
    private val managerErrorDialog: ErrorDialogManager,
    private val repositoryShareImageIntent: ShareImageIntentRepository,
    private val repositorySticker: StickerRepository,
    private val presenterStoryImageShareIntent: StoryImageShareIntentPresenter,
) : ViewModel() {

    /**
     * Mirrors StoryConstructor.Event case by case, and the relay in init copies every field across
     * unchanged.
     */
    sealed class Event {
        data class AddSticker(
            val sticker: Sticker,
            val stickerType: StoryStickerType,
            val bitmap: Bitmap
        ) : Event()

        data class UpdateEmotion(
            val index: UUID,
            val itemOld: StoryConstructor.StickerItem,
            val itemNew: StoryConstructor.StickerItem
        ) : Event()
    }

    /**
     * With unlimited capacity, send never suspends, so the relay keeps draining the constructor's
     * flow while no one collects. Events queue until a collector arrives, and receiveAsFlow hands
     * each event to only one collector.
     */
    private val eventsChannel = Channel<Event>(capacity = Channel.UNLIMITED)
    val eventsFlow: Flow<Event>
        get() = eventsChannel.receiveAsFlow()

    private val backgroundDrawableFlow = storyConstructor.backgroundDrawableFlow

    /**
     * The SupervisorJob stops a failed child, such as a share, from cancelling the event relay or
     * other launched work.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    init {
        coroutineScope.launch {
            storyConstructor.eventsFlow.collect {
                when (it) {
                    is StoryConstructor.Event.AddSticker -> {
                        eventsChannel.send(Event.AddSticker(it.sticker, it.stickerType, it.bitmap))
                    }
                    is StoryConstructor.Event.UpdateEmotion -> {
                        eventsChannel.send(Event.UpdateEmotion(it.index, it.itemOld, it.itemNew))
                    }
                }

            }
        }
    }

    fun getBackgroundDrawableFlow(): Flow<BitmapDrawable> = backgroundDrawableFlow

    fun getNumberOfHeadOnlyStickers() = repositorySticker.headOnlyStickersCount

    override fun onCleared() {
        super.onCleared()
        // This scope is created here rather than taken from the ViewModel, so it has to be
        // cancelled by hand to stop the init collector.
        coroutineScope.cancel()
    }

    fun addSticker() {
        interactorStories.selectSticker()
    }

    fun navigateBack() {
        interactorStories.reset()
        interactorStories.onBackClicked()
    }

    fun changeEmotion(stickerIndex: UUID, item: StoryConstructor.StickerItem, emotion: EmotionsRepository.Emotion) {
        // The job is not kept, so repeated calls run concurrently, and each one shows its own
        // progress bar.
        coroutineScope.launch {
            val progressBarId = managerProgressBar.show()
            try {
                storyConstructor.changeEmotion(stickerIndex, item, emotion)
            } catch (cancellation: CancellationException) {
                // Cancellation is not reported to the user
            } catch (throwable: Throwable) {
                managerErrorDialog.showErrorDialog(throwable)
            } finally {
                // This runs on success, failure and cancellation alike, so each show is paired
                // with a hide that uses the id it returned.
                managerProgressBar.hide(progressBarId)
            }
        }
    }

    fun onMoreEmotionsRequested(item: StoryConstructor.StickerItem, stickerIndex: UUID) {
        interactorStories.changeEmotion(item, stickerIndex)
    }

    fun shareStory(storyBitmap: Bitmap) {
        // The Job returned by shareImageWithIntent is discarded, so callers cannot wait on the
        // share or cancel it.
        shareImageWithIntent(storyBitmap)
    }

    private fun shareImageWithIntent(storyBitmap: Bitmap): Job {
        return coroutineScope.launch {
            try {
                val progressBarId = managerProgressBar.show()
                // The progress bar covers only the creation of the share intent
                val intent = try {
                    repositoryShareImageIntent.createShareImageIntent(storyBitmap)
                } finally {
                    managerProgressBar.hide(progressBarId)
                }

                // The background source and sticker count are read when the intent is ready, not
                // when shareStory was called.
                presenterStoryImageShareIntent.shareImageWithIntent(intent, storyConstructor.getBackgroundImageSource(), storyConstructor.getNumberOfStickers())
            } catch (cancellation: CancellationException) {
                // Cancellation is rethrown so the coroutine ends as cancelled and shows no error
                // dialog.
                throw cancellation
            } catch (throwable: Throwable) {
                managerErrorDialog.showErrorDialog(throwable)
            }
        }
    }

    fun getStickersItems() = storyConstructor.stickersItems

    fun setStickersItems(value: LinkedHashMap<UUID, StoryConstructor.StickerItem>) {
        // The map is keyed by the same UUIDs that changeEmotion and UpdateEmotion use to find a
        // sticker.
        storyConstructor.stickersItems = value
    }

    fun getStackUndo() = storyConstructor.stackUndo

    fun setStackUndo(value: Stack<StoryConstructor.ConstructorAction>) {
        // Setting this together with setStackRedo and setStickersItems lets restored history match
        // the restored stickers.
        storyConstructor.stackUndo = value
    }

    fun getStackRedo() = storyConstructor.stackRedo

    fun setStackRedo(value: Stack<StoryConstructor.ConstructorAction>) {
        storyConstructor.stackRedo = value
    }
}
