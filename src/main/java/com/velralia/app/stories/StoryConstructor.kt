/*
 * Holds the editing state of a story: a background image and a set of stickers, each rendered from
 * a sticker image file. Loading the background decodes the URI through Glide and publishes a
 * BitmapDrawable on a state flow. Adding a sticker or changing its emotion renders a bitmap and
 * sends an Event through an unbounded channel, without touching stickersItems here. stickersItems,
 * stackUndo and stackRedo are public and mutable, and this class only clears them, in reset.
 */
package com.velralia.app.stories

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import com.bumptech.glide.Glide
import com.velralia.core.ApplicationContext
import com.velralia.core.ProfileStorage
import com.velralia.core.data.Sticker
import com.velralia.core.data.StickerWithEmotion
import com.velralia.core.data.repository.EmotionsRepository
import com.velralia.core.data.repository.StickerImageRepository
import com.velralia.core.glide.await
import com.velralia.core.network.DownloadPriority
import com.velralia.feature.backgroundselector.BackgroundImageSource
import com.velralia.mira.Mira
import java.util.Stack
import java.util.UUID
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.receiveAsFlow

class StoryConstructor(
    private val context: ApplicationContext,
    private val repositoryStickerImage: StickerImageRepository,
    private val repositoryEmotions: EmotionsRepository,
    private val profileStorage: ProfileStorage,
    private val mira: Mira
) {

    sealed class Event {
        data class AddSticker(
            val sticker: Sticker,
            val stickerType: StoryStickerType,
            val bitmap: Bitmap
        ) : Event()
        /**
         * Carries both the item before and after the emotion change, keyed by the sticker's UUID.
         */
        data class UpdateEmotion(
            val index: UUID,
            val itemOld: StickerItem,
            val itemNew: StickerItem
        ) : Event()
    }

    // Background

    private var jobLoadBackgroundBitmap: Job? = null

    private val backgroundDrawableMutableStateFlow = MutableStateFlow<BitmapDrawable?>(null)
    /**
     * filterNotNull hides the initial null and the null written by reset, so collectors see only
     * loaded backgrounds and keep the last one after a reset.
     */
    val backgroundDrawableFlow = backgroundDrawableMutableStateFlow.filterNotNull()

    /**
     * Reading backgroundImageSource before the first selectBackground throws
     * UninitializedPropertyAccessException, and reset leaves it set.
     */
    private lateinit var _backgroundImageSource: BackgroundImageSource
    val backgroundImageSource: BackgroundImageSource get() = _backgroundImageSource

    // Events

    private val eventsChannel = Channel<Event>(
        capacity = Channel.UNLIMITED
    )
    /**
     * receiveAsFlow hands each event to one collector only; with UNLIMITED capacity, send never
     * suspends.
     */
    val eventsFlow = eventsChannel.receiveAsFlow()

    // Stickers

    data class StickerItem(
        val sticker: Sticker,
        val stickerType: StoryStickerType,

        val drawable: Drawable,

        var emotion: String? = null,

        var scale: Float = 1F,
        var rotation: Float = 0F,

        var translateX: Float = 0F,
        var translateY: Float = 0F
    )

    /**
     * A linked map keeps insertion order, so iteration follows the order in which entries were
     * put.
     */
    var stickersItems = linkedMapOf<UUID, StickerItem>()
    val numberOfStickers: Int get() = stickersItems.size

    // Undo / redo

    sealed class ConstructorAction {

        data class AddSticker(val item: StickerItem) : ConstructorAction()
        data class RemoveSticker(
            val index: UUID,
            val item: StickerItem
        ) : ConstructorAction()

        data class StickerChanged(
            val index: UUID,
            val itemOld: StickerItem,
            val itemNew: StickerItem
        ) : ConstructorAction()
    }

    var stackUndo = Stack<ConstructorAction>()
    var stackRedo = Stack<ConstructorAction>()

    suspend fun selectBackground(
        uri: Uri,
        backgroundImageSource: BackgroundImageSource
    ) {
        // The source is stored before the await, so a failed or cancelled load leaves the new
        // source paired with the previous drawable.
        _backgroundImageSource = backgroundImageSource

        // override with fitCenter scales the image to fit inside 1080x1920 and keeps its aspect
        // ratio; a 4000x3000 photo takes the smaller factor, 0.27, and becomes 1080x810.
        val bitmap = Glide.with(context)
            .asBitmap()
            .override(1080, 1920)
            .fitCenter()
            .load(uri)
            .submit()
            .await()

        backgroundDrawableMutableStateFlow.value = BitmapDrawable(context.resources, bitmap)
    }

    suspend fun addSticker(sticker: Sticker, stickerType: StoryStickerType) {
        val file = repositoryStickerImage.getStickerSharingImageFile(
            sticker = sticker,
            priority = DownloadPriority.HIGHEST.value,
            blurrinessPercent = 1,
            showBorder = true,
            sizePixels = 1080,
            showShadow = false
        )

        // The raw bitmap goes into the event, whereas the changeEmotion overloads wrap theirs in a
        // bounded BitmapDrawable.
        val bitmap = Glide.with(context).asBitmap().load(file).submit().await()

        eventsChannel.send(Event.AddSticker(sticker, stickerType, bitmap))

        // Analytics gets the sticker's own emotion, or "neutral" for a sticker without one.
        if (sticker is StickerWithEmotion) {
            mira.logEventStoryStickerAdded(
                stickerType = stickerType.value,
                emotion = sticker.emotion
            )
        }
        else {
            mira.logEventStoryStickerAdded(
                stickerType = stickerType.value,
                emotion = "neutral"
            )
        }
    }

    suspend fun changeEmotion(
        stickerIndex: UUID,
        item: StickerItem
    ) {
        // Unwraps a StickerWithEmotion to the sticker it wraps, so the new item has no emotion; a
        // plain sticker passes through unchanged.
        val sticker = (item.sticker as? StickerWithEmotion)?.stickerWithAuthor ?: item.sticker

        val file = repositoryStickerImage.getStickerSharingImageFile(
            sticker = sticker,
            priority = DownloadPriority.HIGHEST.value,
            blurrinessPercent = 1,
            showBorder = true,
            sizePixels = 1080,
            showShadow = false
        )

        val bitmap = Glide.with(context).asBitmap().load(file).submit().await()

        val drawable = BitmapDrawable(context.resources, bitmap)
        // A Drawable starts with empty bounds and draws nothing until they are set, so the bounds
        // match the bitmap's own size.
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)

        // copy keeps scale, rotation and translation, so the sticker stays where the user placed
        // it.
        val itemNew = item.copy(
            sticker = sticker,
            drawable = drawable,
            emotion = null
        )

        eventsChannel.send(
            Event.UpdateEmotion(
                index = stickerIndex,
                itemOld = item,
                itemNew = itemNew
            )
        )
    }

    suspend fun changeEmotion(
        stickerIndex: UUID,
        item: StickerItem,
        emotion: String
    ) {
        // Wraps item.sticker as it stands, so the new emotion's image is fetched for that sticker.
        val sticker = StickerWithEmotion(
            stickerWithAuthor = item.sticker,
            emotion = emotion
        )

        val file = repositoryStickerImage.getStickerSharingImageFile(
            sticker = sticker,
            priority = DownloadPriority.HIGHEST.value,
            blurrinessPercent = 1,
            showBorder = true,
            sizePixels = 1080,
            showShadow = false
        )

        val bitmap = Glide.with(context).asBitmap().load(file).submit().await()

        val drawable = BitmapDrawable(context.resources, bitmap)
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)

        val itemNew = item.copy(
            sticker = sticker,
            drawable = drawable,
            emotion = emotion
        )

        eventsChannel.send(
            Event.UpdateEmotion(
                index = stickerIndex,
                itemOld = item,
                itemNew = itemNew
            )
        )
    }

    suspend fun changeEmotion(
        stickerIndex: UUID,
        item: StickerItem,
        emotion: EmotionsRepository.Emotion
    ) {
        // Maps the emotion to a name for the profile's face style, then reuses the String
        // overload.
        changeEmotion(
            stickerIndex = stickerIndex,
            item = item,
            emotion = repositoryEmotions.getEmotionNameForStyle(
                emotion = emotion,
                faceStyle = profileStorage.faceStyle
            )
        )
    }

    /**
     * Clears the background, stickers and both history stacks; events already queued in the
     * channel and backgroundImageSource are kept.
     */
    fun reset() {
        backgroundDrawableMutableStateFlow.value = null

        jobLoadBackgroundBitmap?.cancel()
        jobLoadBackgroundBitmap = null

        stickersItems.clear()

        stackUndo.clear()
        stackRedo.clear()
    }
}
