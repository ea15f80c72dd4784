/*
 * Drives a sticker editor screen. On creation it loads the user's own face, the face list and that
 * style's custom emojis and emotions, and publishes them as replayed flows next to state flows for
 * the selected indices. Each click on a sticker, emotion or face updates an index and calls
 * prepareSticker. prepareSticker combines the current face, emoji and optional emotion into the
 * StickerWithTextBBox state that the screen renders. Sharing draws the downloaded sticker image
 * and the edit text onto a 512-pixel bitmap, saves it as a local sticker and sends a share event
 * through the single event channel.
 */
package com.velralia.app.stickerconstructor.presentation

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect
import android.os.IBinder
import android.text.StaticLayout
import android.text.TextPaint
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.graphics.withTranslation
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velralia.app.stickerconstructor.data.EmojiWithTextBBox
import com.velralia.app.stickerconstructor.data.StickerWithTextBBox
import com.velralia.app.stickerconstructor.data.TextBBox
import com.velralia.core.ErrorDialogManager
import com.velralia.core.data.EmojiData
import com.velralia.core.data.Face
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.Sticker
import com.velralia.core.data.StickerData
import com.velralia.core.data.StickerWithEmotion
import com.velralia.core.data.repository.EmojiRepository
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.StickerImageRepository
import com.velralia.core.network.DownloadPriority
import com.velralia.core.network.MirrorApiRepository
import com.velralia.mira.Mira
import com.velralia.mira.MiraStickerEditorSource
import com.velralia.mira.MiraStickerEditorType
import java.util.Locale
import kotlin.math.ceil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.receiveAsFlow
import timber.log.Timber

/**
 * The loaded lists live in plain fields that every selection handler reads with the current
 * selected-index values. An index of -1 or any out-of-range value makes getOrNull return null, so
 * the step that depends on it is skipped.
 */
class StickerConstructorViewModel(
        private val repositoryMirrorApi: MirrorApiRepository,
        private val inputMethodManager: InputMethodManager,
        private val repositoryFace: FaceRepository,
        private val repositoryEmoji: EmojiRepository,
        private val repositoryStickerImage: StickerImageRepository,
        private val mira: Mira,
        private val errorDialogManager: ErrorDialogManager
) : ViewModel() {

    companion object {
        /**
         * Width and height in pixels of the shared bitmap, and the numerator of the
         * screen-to-bitmap scaling factor.
         */
        private const val STICKER_SIZE = 512

        /**
         * Emoji ids used for every emotion sticker of the ANIME and KENGA styles. Those stickers
         * differ only in their caption and emotion, which both carry the emotion name.
         */
        private const val CONSTRUCTOR_EMOTION_ANIME_EMOJI_ID = "494226054"
        private const val CONSTRUCTOR_EMOTION_KENGA_EMOJI_ID = "43184106"
    }

    /**
     * Unlimited capacity lets trySendBlocking and send return without waiting for a collector.
     * receiveAsFlow keeps events queued until they are collected and hands each one to a single
     * collector.
     */
    private val eventsChannel = Channel<Event>(capacity = Channel.UNLIMITED)
    val eventsFlow get() = eventsChannel.receiveAsFlow()

    /**
     * Cleared by onStickerLoaded or onStickerLoadFailed, whichever the screen reports.
     */
    private val isStickerLoadingMutableStateFlow = MutableStateFlow(false)
    val isStickerLoadingStateFlow: StateFlow<Boolean> = isStickerLoadingMutableStateFlow

    /**
     * True while the init coroutine runs prepareData; the finally block resets it even when
     * loading throws.
     */
    private val isDataLoadingMutableStateFlow = MutableStateFlow(false)
    val isDataLoadingStateFlow: StateFlow<Boolean> = isDataLoadingMutableStateFlow

    private var emojisWithTextBBox: List<EmojiWithTextBBox> = listOf()
    private var faces: List<Face> = listOf()
    private var emotions: List<String> = listOf()

    /**
     * replay = 1 with DROP_OLDEST keeps only the latest list, so tryEmit never fails and a
     * collector that subscribes late still receives the current list.
     */
    private val stickersMutableSharedFlow = MutableSharedFlow<List<Sticker>>(replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    val stickersSharedFlow: SharedFlow<List<Sticker>> = stickersMutableSharedFlow.asSharedFlow()

    /**
     * -1 means no sticker is selected; loading sets it to 0 when at least one emoji exists.
     */
    private val selectedStickerIndexMutableStateFlow = MutableStateFlow(-1)
    val selectedStickerIndexStateFlow: StateFlow<Int> = selectedStickerIndexMutableStateFlow.asStateFlow()

    private val facesMutableSharedFlow = MutableSharedFlow<List<Face>>(replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    val facesSharedFlow: SharedFlow<List<Face>> = facesMutableSharedFlow.asSharedFlow()

    /**
     * Stays -1 if the user's own face is missing from the face list, which makes prepareSticker
     * return early.
     */
    private val selectedFaceIndexMutableStateFlow = MutableStateFlow(-1)
    val selectedFaceIndexStateFlow: StateFlow<Int> = selectedFaceIndexMutableStateFlow.asStateFlow()

    /**
     * Holds one emotion sticker per entry of emotions, in the same order, so the selected emotion
     * index addresses both; it is empty for MAU and while emotions reload.
     */
    private val emotionsMutableSharedFlow = MutableSharedFlow<List<Sticker>>(replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    val emotionsSharedFlow: SharedFlow<List<Sticker>> = emotionsMutableSharedFlow.asSharedFlow()

    /**
     * Follows the selected emoji's default emotion and is -1 when none matches; onEmotionClick can
     * override it.
     */
    private val selectedEmotionIndexMutableStateFlow = MutableStateFlow(-1)
    val selectedEmotionIndexStateFlow: StateFlow<Int> = selectedEmotionIndexMutableStateFlow.asStateFlow()

    /**
     * Null until prepareSticker first finds both a face and an emoji; shareStickerCoroutine reads
     * its latest value.
     */
    private val stickerWithTextBBoxMutableStateFlow = MutableStateFlow<StickerWithTextBBox?>(null)
    val stickerWithTextBBoxStateFlow: StateFlow<StickerWithTextBBox?> = stickerWithTextBBoxMutableStateFlow.asStateFlow()

    /**
     * Read on every access, so each StickerData gets the default locale current at that moment.
     */
    private val locale: Locale
        get() = Locale.getDefault()

    init {
        mira.setHasUsedStickerConstructor(true)

        viewModelScope.launch {
            try {
                isDataLoadingMutableStateFlow.value = true

                prepareData()
            } catch (t: Throwable) {
                Timber.e(t)

                errorDialogManager.showErrorDialog(t)
            } finally {
                isDataLoadingMutableStateFlow.value = false
            }
        }
    }

    /**
     * Runs entirely on the IO dispatcher. Faces, emotions and emojis are filled first;
     * rebuildEmotionStickers, selectEmotionBasedOnSelectedSticker and prepareSticker come last
     * because they read those fields. A missing own face ends the call with nothing emitted.
     */
    private suspend fun prepareData() {
        withContext(Dispatchers.IO) {
            val faceMyself = repositoryFace.getFaceMyself() ?: return@withContext

            faces = repositoryFace.getFacesFlow().first()

            facesMutableSharedFlow.emit(faces)

            // Matched by id, so the user's own face starts out selected.
            selectedFaceIndexMutableStateFlow.value = faces.indexOfFirst { face -> face.id == faceMyself.id }

            val customEmojis = repositoryMirrorApi.getCustomEmojis(faceMyself.style)

            // MAU gets no emotions, and for the other styles a missing emotion map also gives an
            // empty list.
            emotions = when (faceMyself.style) {
                FaceStyle.KENGA,
                FaceStyle.ANIME -> customEmojis.emotions?.map { emoji -> emoji.key } ?: listOf()
                FaceStyle.MAU -> listOf()
            }

            // Each emoji's numeric id becomes both the id and the caption of its EmojiData, and
            // its box is copied into TextBBox for placing caption text.
            emojisWithTextBBox = customEmojis.emojis.map { emoji ->
                EmojiWithTextBBox(
                        emoji = EmojiData(
                                id = emoji.id.toString(),
                                caption = emoji.id.toString(),
                                canBeAddedToFavorite = true
                        ),
                        defaultEmotion = emoji.defaultEmotion,
                        defaultTextColor = emoji.defaultTextColor,
                        textBBox = TextBBox(emoji.textBBox.x, emoji.textBBox.y, emoji.textBBox.width, emoji.textBBox.height)
                )
            }

            // One preview per emoji, in the same order as emojisWithTextBBox, so the selected
            // sticker index fits both lists.
            val stickers = emojisWithTextBBox.map { emoji ->
                StickerData(
                        faceMyself = faceMyself,
                        emoji = emoji.emoji,
                        locale = locale
                )
            }

            stickersMutableSharedFlow.emit(stickers)

            selectedStickerIndexMutableStateFlow.value = if (emojisWithTextBBox.isEmpty()) {
                -1
            } else {
                0
            }

            rebuildEmotionStickers(faceMyself)
            selectEmotionBasedOnSelectedSticker()
            prepareSticker()
        }
    }

    /**
     * Example: with emotions [a, b, c] and a selected emoji whose defaultEmotion is c, the index
     * becomes 2. With no selected emoji or an unknown emotion it is -1, and prepareSticker then
     * builds a sticker without an emotion.
     */
    private fun selectEmotionBasedOnSelectedSticker() {
        val selectedEmojiWithTextBBox = emojisWithTextBBox.getOrNull(selectedStickerIndexMutableStateFlow.value)
        val selectedEmotionIndex = emotions.indexOfFirst { emotion -> emotion == selectedEmojiWithTextBBox?.defaultEmotion }

        selectedEmotionIndexMutableStateFlow.value = selectedEmotionIndex
    }

    /**
     * Builds from the current emotions field, so callers must update emotions first. The replayed
     * flow accepts tryEmit without suspending.
     */
    private fun rebuildEmotionStickers(faceMyself: Face) {
        val constructorEmotion = when (faceMyself.style) {
            FaceStyle.KENGA -> CONSTRUCTOR_EMOTION_KENGA_EMOJI_ID
            FaceStyle.ANIME -> CONSTRUCTOR_EMOTION_ANIME_EMOJI_ID
            // For MAU an empty emotion list is emitted, since MAU has no emotions.
            FaceStyle.MAU -> {
                emotionsMutableSharedFlow.tryEmit(listOf())
                return
            }
        }

        val emotionStickers = emotions.map { emotion ->
            StickerWithEmotion(
                    sticker = StickerData(
                            faceMyself = faceMyself,
                            emoji = EmojiData(
                                    id = constructorEmotion,
                                    caption = emotion,
                                    canBeAddedToFavorite = true
                            ),
                            locale = locale
                    ),
                    emotion = emotion
            )
        }

        emotionsMutableSharedFlow.tryEmit(emotionStickers)
    }

    /**
     * Empties and publishes the emotion list at once so emotions of the previous style disappear,
     * then fetches the new style's emotions on the IO dispatcher. If the selected face's style
     * changed again during the fetch, the result is dropped and the function returns before
     * prepareSticker. A failed fetch shows an error dialog but still reaches prepareSticker, with
     * no emotions.
     */
    private suspend fun reloadEmotions(faceMyself: Face) {
        emotions = listOf()
        rebuildEmotionStickers(faceMyself)
        try {
            val customEmojis = withContext(Dispatchers.IO) { repositoryMirrorApi.getCustomEmojis(faceMyself.style) }
            if (faces.getOrNull(selectedFaceIndexMutableStateFlow.value)?.style != faceMyself.style) return
            emotions = when (faceMyself.style) {
                FaceStyle.KENGA,
                FaceStyle.ANIME -> customEmojis.emotions?.map { emoji -> emoji.key } ?: listOf()
                FaceStyle.MAU -> listOf()
            }
            rebuildEmotionStickers(faceMyself)
            selectEmotionBasedOnSelectedSticker()
        } catch (t: Throwable) {
            Timber.e(t)

            errorDialogManager.showErrorDialog(t)
        }
        prepareSticker()
    }

    fun dismiss() = eventsChannel.trySendBlocking(Event.Dismiss)

    /**
     * Any failure from rendering, downloading or saving is logged and shown in an error dialog.
     */
    fun shareSticker(view: View, editText: TextView, shareText: String) = viewModelScope.launch {
        try {
            shareStickerCoroutine(view, editText, shareText)
        } catch (t: Throwable) {
            Timber.e(t)

            errorDialogManager.showErrorDialog(t)
        }
    }

    /**
     * Screen coordinates are scaled to the bitmap. With a 1024-pixel-wide view, scalingFactor is
     * 512/1024 = 0.5, so a text size of 40 becomes 20 and a left margin of 101 becomes ceil(50.5)
     * = 51. The function returns without sharing when no sticker has been prepared.
     */
    private suspend fun shareStickerCoroutine(view: View, editText: TextView, shareText: String) = withContext(Dispatchers.IO) {
        val bitmap = Bitmap.createBitmap(STICKER_SIZE, STICKER_SIZE, Bitmap.Config.ARGB_8888)
        val dst = Rect(0, 0, bitmap.width, bitmap.height)

        val canvas = Canvas(bitmap)

        val scalingFactor = bitmap.width.toFloat() / view.width

        val stickerWithTextBBox = stickerWithTextBBoxMutableStateFlow.value ?: return@withContext
        val sticker = stickerWithTextBBox.sticker ?: return@withContext

        // Downloaded at the highest priority. The decoded image is stretched over the whole 512 by
        // 512 bitmap and recycled right after drawing.
        val imageFile = repositoryStickerImage.getStickerSharingImageFile(sticker, DownloadPriority.HIGHEST.value, 1, false)

        val stickerBitmap = BitmapFactory.decodeFile(imageFile.absolutePath)

        canvas.drawBitmap(stickerBitmap, Rect(0, 0, stickerBitmap.width, stickerBitmap.height), dst, null)
        stickerBitmap.recycle()

        // Copy paint
        val textPaint = TextPaint(editText.paint)
        textPaint.textSize = textPaint.textSize * scalingFactor

        // The cast needs FrameLayout layout params; any other type throws, and shareSticker
        // reports the error. The margins give the edit text's offset inside the sticker view.
        val layoutParams = editText.layoutParams as FrameLayout.LayoutParams
        val dx = ceil(layoutParams.leftMargin * scalingFactor)
        val dy = ceil(layoutParams.topMargin * scalingFactor)
        val width = ceil(editText.width * scalingFactor)

        // StaticLayout draws at the origin, so the canvas is first moved to the scaled margins.
        // The scaled width and the edit text's alignment and spacing keep line breaks as they
        // appear on screen.
        canvas.withTranslation(dx, dy) {
            StaticLayout(
                    shareText, textPaint, width.toInt(), editText.layout.alignment,
                    editText.layout.spacingMultiplier, editText.layout.spacingAdd, false
            ).draw(this)
        }

        // The composed bitmap is saved as a local sticker for the selected face and recycled only
        // after this call.
        val emoji = repositoryEmoji.createLocalSticker(bitmap, sticker.faceMyself, locale)

        bitmap.recycle()

        val stickerData = StickerData(emoji, sticker.faceMyself.style)

        eventsChannel.send(Event.ShareSticker(stickerData))
    }

    /**
     * Focus is requested through an event because the view model holds no view.
     */
    fun showKeyboard(windowToken: IBinder) {
        mira.logEventStickerEditorKeyboardOpened(MiraStickerEditorSource.BOTTOM_BUTTON)

        inputMethodManager.toggleSoftInputFromWindow(windowToken, InputMethodManager.SHOW_FORCED, 0)
        eventsChannel.trySendBlocking(Event.SetEditTextFocus(true))
    }

    fun hideKeyboard(windowToken: IBinder?) {
        inputMethodManager.hideSoftInputFromWindow(windowToken, 0)
        eventsChannel.trySendBlocking(Event.SetEditTextFocus(false))
    }

    /**
     * A null throwable only clears the loading flag, without a log entry or dialog.
     */
    fun onStickerLoadFailed(t: Throwable?) {
        if (t != null) {
            Timber.e(t)

            errorDialogManager.showErrorDialog(t)
        }

        isStickerLoadingMutableStateFlow.value = false
    }

    /**
     * Once the image is shown, the edit text is focused again so the user can type the caption.
     */
    fun onStickerLoaded() {
        isStickerLoadingMutableStateFlow.value = false
        eventsChannel.trySendBlocking(Event.SetEditTextFocus(true))
    }

    /**
     * The emotion selection moves to the new sticker's default emotion and replaces any emotion
     * picked before. Logging needs a valid index, but prepareSticker always runs.
     */
    fun onStickerClick(stickerIndex: Int) {
        selectedStickerIndexMutableStateFlow.value = stickerIndex
        selectEmotionBasedOnSelectedSticker()

        emojisWithTextBBox.getOrNull(selectedStickerIndexMutableStateFlow.value)?.let {
            mira.logEventStickerEditorStickerUpdated(MiraStickerEditorType.BUBBLE, it.emoji.id)
        }

        prepareSticker()
    }

    /**
     * The index is stored unchecked; an out-of-range value gives a sticker without an emotion.
     */
    fun onEmotionClick(emotionIndex: Int) {
        selectedEmotionIndexMutableStateFlow.value = emotionIndex

        emotions.getOrNull(emotionIndex)?.let {
            mira.logEventStickerEditorStickerUpdated(MiraStickerEditorType.EMOTION, it)
        }

        prepareSticker()
    }

    /**
     * previousStyle is read before the index changes so that a style switch can be detected. A
     * switch launches reloadEmotions and returns, leaving prepareSticker to that coroutine. With
     * the same style only the emotion stickers are rebuilt for the new face.
     */
    fun onFaceClick(faceIndex: Int) {
        val previousStyle = faces.getOrNull(selectedFaceIndexMutableStateFlow.value)?.style
        selectedFaceIndexMutableStateFlow.value = faceIndex

        // The emotion list is rebuilt for the chosen face's style, and reloaded when the style
        // changes. An out-of-range index skips this step, but prepareSticker still runs.
        faces.getOrNull(faceIndex)?.let { faceMyself ->
            if (faceMyself.style != previousStyle) {
                mira.logEventStickerEditorStickerUpdated(MiraStickerEditorType.FACE, faceMyself.id)
                viewModelScope.launch { reloadEmotions(faceMyself) }
                return
            }
            rebuildEmotionStickers(faceMyself)

            mira.logEventStickerEditorStickerUpdated(MiraStickerEditorType.FACE, faceMyself.id)
        }

        prepareSticker()
    }

    /**
     * Requires a selected face. Without a selected emoji the previous state is kept. A valid
     * emotion wraps the sticker in StickerWithEmotion, and the emoji's text box is passed along
     * for placing text.
     */
    private fun prepareSticker() {
        val faceMyself = faces.getOrNull(selectedFaceIndexMutableStateFlow.value) ?: return
        val emotion = emotions.getOrNull(selectedEmotionIndexMutableStateFlow.value)
        val emojiWithTextBBox = emojisWithTextBBox.getOrNull(selectedStickerIndexMutableStateFlow.value)

        emojiWithTextBBox?.let {
            val sticker = StickerData(
                    faceMyself = faceMyself,
                    emoji = it.emoji,
                    locale = locale
            )

            stickerWithTextBBoxMutableStateFlow.value = StickerWithTextBBox(
                    sticker = if (emotion == null) {
                        sticker
                    } else {
                        StickerWithEmotion(sticker, emotion)
                    },
                    emojiWithTextBBox = it
            )
        }
    }

    /**
     * One-shot commands for the screen, delivered through eventsFlow.
     */
    sealed interface Event {
        object Dismiss : Event
        data class ShareSticker(val sticker: Sticker) : Event
        data class SetEditTextFocus(val shouldRequest: Boolean) : Event
    }
}
