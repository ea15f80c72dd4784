/*
 * Drives a sticker editor screen. On creation it loads the user's own face and the server's custom
 * emojis and emotions, then fills constructorParts with sticker, face and text pickers and makes
 * the first emoji the current sticker. Each select method copies currentSticker with one aspect
 * changed, logs it and calls setSticker, which cancels the previous preview load before starting a
 * new one that posts to stickerDataLive. Sharing draws the preview file and the typed text into a
 * square bitmap, saves it as a local sticker and emits a ShareSticker event. The select methods do
 * nothing until prepareData has set currentSticker, and selectFace also relies on the parts it
 * built.
 */
package com.velralia.app.fragments.main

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
import android.content.res.Resources

import androidx.annotation.VisibleForTesting
import androidx.core.graphics.withTranslation
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.velralia.core.ErrorDialogManager
import com.velralia.app.R
import com.velralia.core.ApplicationContext
import com.velralia.core.ProfileStorage
import com.velralia.core.StickerDownloadService
import com.velralia.core.data.ConstructorEmoji
import com.velralia.core.data.ConstructorEmotionEmoji
import com.velralia.core.data.Face
import com.velralia.core.data.Sticker
import com.velralia.core.data.constructor.ConstructorPart
import com.velralia.core.data.constructor.StickerConstructorPartBubbleText
import com.velralia.core.data.constructor.StickerConstructorPartEmoji
import com.velralia.core.data.constructor.StickerConstructorPartEmotion
import com.velralia.core.data.repository.EmojiRepository
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.extension.receiveChannel
import com.velralia.core.network.response.CustomEmojisResponse
import com.velralia.core.network.service.MirrorNetworkService
import com.velralia.mira.Mira
import com.velralia.mira.MiraStickerEditorSource
import com.velralia.mira.MiraStickerEditorType

import java.io.File
import java.util.Locale

import kotlin.math.ceil

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.sendBlocking
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.rx2.awaitFirst

import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.kodein
import org.kodein.di.generic.instance

import timber.log.Timber

class StickerConstructorViewModel(context: ApplicationContext) : ViewModel(), KodeinAware {

    companion object {
        /**
         * Output edge in pixels. The share path scales on-screen text and margins by this value
         * divided by the view width.
         */
        private const val STICKER_SIZE = 512
    }

    override val kodein: Kodein by kodein(context)

    private val inputMethodManager: InputMethodManager by instance()
    private val serviceMirror: MirrorNetworkService by instance()
    private val repositoryFace: FaceRepository by instance()
    private val repositoryEmoji: EmojiRepository by instance()
    private val serviceStickerDownload: StickerDownloadService by instance()
    private val mira: Mira by instance()
    private val resources: Resources by instance()
    private val profileStorage: ProfileStorage by instance()
    private val errorDialogManager: ErrorDialogManager by instance()

    /**
     * Null until prepareData finishes, and every select method and the share path return early
     * while it is null.
     */
    private var currentSticker: ConstructorEmoji? = null
    /**
     * Kept so setSticker can cancel a load that a newer selection has superseded.
     */
    private var jobSetSticker: Job? = null
    /**
     * prepareData fills this in the order emoji part, emotion part, text part. selectFace casts
     * indices 0 and 1 to those types.
     */
    private val constructorParts: MutableList<ConstructorPart> = ArrayList()

    /**
     * Parent of every coroutine launched here. Cancelling it in onCleared stops pending loads and
     * shares.
     */
    private val coroutineContext: CompletableJob = Job()
    private val coroutineScope = CoroutineScope(coroutineContext + Dispatchers.IO)

    /**
     * Unlimited capacity means sendBlocking adds an event without waiting for the view to collect
     * it.
     */
    private val eventsChannel = Channel<Event>(Channel.UNLIMITED)
    val eventsReceiveChannel: ReceiveChannel<Event> = eventsChannel.receiveChannel

    private val stickerDataMutableLive = MutableLiveData<StickerData>()
    val stickerDataLive: LiveData<StickerData> = stickerDataMutableLive

    private val constructorPartsMutableLive = MutableLiveData<List<ConstructorPart>>()
    val constructorPartsLive: LiveData<List<ConstructorPart>> = constructorPartsMutableLive

    private val isStickerLoadingMutableLive = MutableLiveData(false)
    val isStickerLoadingLive: LiveData<Boolean> = isStickerLoadingMutableLive

    private val isDataLoadingMutableLive = MutableLiveData(false)
    val isDataLoadingLive: LiveData<Boolean> = isDataLoadingMutableLive

    /**
     * A failed load is logged and shown as a dialog. CancellationException is rethrown so that
     * cancellation ends the job normally.
     */
    init {
        profileStorage.hasUsedStickerConstructor = true
        mira.setHasUsedStickerConstructor(true)

        coroutineScope.launch {
            try {
                prepareData()
            } catch (e: CancellationException) {
                throw e
            } catch (t: Throwable) {
                Timber.e(t)
                errorDialogManager.showErrorDialog(t)
            }
        }
    }
    /**
     * Read on each access, so new stickers use the default locale in effect at that moment.
     */
    @VisibleForTesting
    private val locale: Locale
        get() = Locale.getDefault()

    override fun onCleared() {
        coroutineContext.cancel()
        super.onCleared()
    }

    @VisibleForTesting
    private suspend fun prepareData() = withContext(coroutineContext) {
        isDataLoadingMutableLive.postValue(true)

        // With no own face the function returns here, leaving isDataLoadingLive true and no parts
        // posted.
        val face = repositoryFace.faceMyselfMaybe.await() ?: return@withContext
        val customEmojisResponse = serviceMirror.getCustomEmojis().await()
        // Builds one emotion sticker per emotion key, each rendered with the user's own face.
        val emotionStickers = customEmojisResponse.emotions.map { emotion ->
            val emotionEmoji = ConstructorEmotionEmoji(emotion.key, face)
            com.velralia.core.data.StickerData(
                face, null,
                emotionEmoji,
                locale
            )
        }

        // Clearing first keeps a repeated run from appending a second set of parts.
        constructorParts.clear()

        val faces = repositoryFace.faces.awaitFirst()
        constructorParts.add(
            StickerConstructorPartEmoji(
                resources.getString(R.string.Sticker),
                customEmojisResponse.emojis,
                face,
                0
            )
        )
        // The selected face index is the own face's position in the full list, for example 2 when
        // it is third. indexOf gives -1 if the face is absent.
        constructorParts.add(
            StickerConstructorPartEmotion(
                resources.getString(R.string.Face),
                emotionStickers,
                faces,
                face,
                0,
                faces.indexOf(face)
            )
        )
        constructorParts.add(
            StickerConstructorPartBubbleText(
                resources.getString(R.string.text)
            )
        )

        // The starting sticker is the first emoji, with its default emotion, text colour and text
        // box.
        currentSticker = getConstructorSticker(customEmojisResponse.emojis[0], face)

        // Switches to Main so the LiveData values can be set directly before the preview load is
        // started and the parts list is published.
        currentSticker?.let { sticker ->
            withContext(Dispatchers.Main) {
                isDataLoadingMutableLive.value = false
                setSticker(sticker)
                constructorPartsMutableLive.value = constructorParts
            }
        }
    }

    fun dismiss() {
        eventsChannel.sendBlocking(Event.Dismiss)
    }

    fun shareSticker(view: View, editText: TextView, shareText: String) =
        coroutineScope.launch {
            try {
                shareStickerCoroutine(view, editText, shareText)
            } catch (t: Throwable) {
                Timber.e(t)
                errorDialogManager.showErrorDialog(t)
            }
        }

    @VisibleForTesting
    private suspend fun shareStickerCoroutine(
        view: View,
        editText: TextView,
        shareText: String
    ) = withContext(coroutineContext) {
        // Without a current sticker nothing is rendered or shared.
        val currentSticker = currentSticker ?: return@withContext

        val stickerBitmap = Bitmap.createBitmap(STICKER_SIZE, STICKER_SIZE, Bitmap.Config.ARGB_8888)
        val src = Rect(0, 0, stickerBitmap.width, stickerBitmap.height)
        val canvas = Canvas(stickerBitmap)
        // Maps view pixels to sticker pixels. For example, a 1024-pixel-wide view gives 0.5, so 48
        // px text becomes 24 px.
        val scaleFactor = stickerBitmap.width.toFloat() / view.width
        val stickerData = com.velralia.core.data.StickerData(currentSticker)
        val fileSticker = serviceStickerDownload.downloadLocalStickerImage(stickerData)
        val bitmapSticker = BitmapFactory.decodeFile(fileSticker.absolutePath)
        val srcSticker = Rect(0, 0, bitmapSticker.width, bitmapSticker.height)
        // The sticker image is stretched to fill the full square whatever its own size. It is
        // recycled right away because only the canvas pixels are needed afterwards.
        canvas.drawBitmap(bitmapSticker, srcSticker, src, null)
        bitmapSticker.recycle()

        // Draw the text scaled from the on-screen edit text to the output bitmap size
        val paint = TextPaint(editText.paint)
        paint.textSize = editText.paint.textSize * scaleFactor
        // The edit text's FrameLayout margins are its offset inside the sticker view. ceil rounds
        // the scaled value up, so a 33.2 px margin becomes 34.
        val layoutParams = editText.layoutParams as FrameLayout.LayoutParams
        val left = ceil(layoutParams.leftMargin.toFloat() * scaleFactor)
        val top = ceil(layoutParams.topMargin.toFloat() * scaleFactor)
        val width = ceil(editText.width.toFloat() * scaleFactor)

        canvas.withTranslation(left, top) {
            // Reuses the on-screen layout's alignment and line spacing so the shared text wraps
            // like the edited text, only at the scaled width.
            with(editText.layout) {
                val textLayout = StaticLayout(
                    shareText,
                    paint,
                    width.toInt(),
                    alignment,
                    spacingMultiplier,
                    spacingAdd,
                    false
                )

                textLayout.draw(this@withTranslation)
            }
        }

        // stickerBitmap is recycled as soon as createLocalSticker returns, so that call has to be
        // finished with its pixels by then.
        val sticker = repositoryEmoji.createLocalSticker(stickerBitmap, currentSticker.face, locale)
        stickerBitmap.recycle()

        val stickerDataCreated = com.velralia.core.data.StickerData(sticker)
        eventsChannel.send(Event.ShareSticker(stickerDataCreated))
    }

    @VisibleForTesting
    private fun getConstructorSticker(
        sticker: CustomEmojisResponse.Emoji,
        face: Face
    ): ConstructorEmoji {
        // Copies the emoji's text bounding box into TextBox in width, height, x, y order. The
        // emoji id is turned into a string.
        val textBox = ConstructorEmoji.TextBox(
            sticker.textBBox.width,
            sticker.textBBox.height,
            sticker.textBBox.x,
            sticker.textBBox.y
        )

        return ConstructorEmoji(
            sticker.id.toString(),
            sticker.defaultEmotion,
            face,
            sticker.defaultTextColor,
            textBox
        )
    }

    /**
     * Keeps the current face and emotion and swaps in the chosen emoji's id, text colour and text
     * box. The change is logged as the BUBBLE editor type.
     */
    fun selectSticker(sticker: CustomEmojisResponse.Emoji) {
        val currentSticker = currentSticker ?: return

        val textBox = ConstructorEmoji.TextBox(
            sticker.textBBox.width,
            sticker.textBBox.height,
            sticker.textBBox.x,
            sticker.textBBox.y
        )

        val constructorSticker = currentSticker.copy(
            id = sticker.id.toString(),
            textColor = sticker.defaultTextColor,
            textBox = textBox
        )

        this.currentSticker = constructorSticker

        mira.logEventStickerEditorStickerUpdated(
            MiraStickerEditorType.BUBBLE,
            sticker.id
        )

        setSticker(constructorSticker)
    }

    /**
     * Only the emotion changes. The face and the bubble emoji stay as they were.
     */
    fun selectEmotion(emotionSticker: Sticker) {
        val currentSticker = currentSticker ?: return

        mira.logEventStickerEditorStickerUpdated(
            MiraStickerEditorType.EMOTION,
            emotionSticker.emoji.emotion
        )

        val constructorSticker = currentSticker.copy(emotion = emotionSticker.emoji.emotion)
        this.currentSticker = constructorSticker
        setSticker(constructorSticker)
    }

    /**
     * Updates the sticker and both picker parts so their previews use the new face. faceIndex
     * becomes the emotion part's selected face.
     */
    fun selectFace(face: Face, faceIndex: Int) {
        val currentSticker = currentSticker ?: return

        mira.logEventStickerEditorStickerUpdated(
            MiraStickerEditorType.FACE,
            face.id
        )

        val constructorSticker = currentSticker.copy(face = face)
        this.currentSticker = constructorSticker
        setSticker(constructorSticker)

        // Replaces the parts by index and then republishes the same list instance to observers.
        constructorParts[0] = (constructorParts[0] as StickerConstructorPartEmoji).copy(face = face)
        constructorParts[1] = (constructorParts[1] as StickerConstructorPartEmotion).copy(
            face = face,
            selectedFaceIndex = faceIndex
        )

        constructorPartsMutableLive.value = constructorParts
    }

    /**
     * Synchronized so two callers cannot both read the old job and leave two loads running.
     */
    @Synchronized
    @VisibleForTesting
    private fun setSticker(sticker: ConstructorEmoji) {
        jobSetSticker?.cancel()

        jobSetSticker = coroutineScope.launch {
            setStickerCoroutine(sticker)
        }
    }

    /**
     * postValue is used because this code runs on IO. On success the loading flag stays true until
     * onStickerLoaded is called.
     */
    @VisibleForTesting
    private suspend fun setStickerCoroutine(sticker: ConstructorEmoji) =
        withContext(Dispatchers.IO) {
            isStickerLoadingMutableLive.postValue(true)

            try {
                val stickerData = com.velralia.core.data.StickerData(sticker)
                val file = serviceStickerDownload.downloadStickerPreview(stickerData, 1)
                // Throws if this load was cancelled during the download, so a superseded sticker's
                // file is never posted.
                ensureActive()
                stickerDataMutableLive.postValue(StickerData(sticker, file))
            } catch (t: Throwable) {
                // Failure handling runs on Main because onStickerLoadFailed sets the loading flag
                // with value rather than postValue.
                withContext(Dispatchers.Main) {
                    onStickerLoadFailed(t)
                }
            }
        }

    /**
     * Logs the keyboard opening, forces the soft keyboard up for the window and asks the view to
     * focus the edit text.
     */
    fun showKeyboard(windowToken: IBinder) {
        mira.logEventStickerEditorKeyboardOpened(MiraStickerEditorSource.BOTTOM_BUTTON)
        inputMethodManager.toggleSoftInputFromWindow(windowToken, InputMethodManager.SHOW_FORCED, 0)
        eventsChannel.sendBlocking(Event.SetEditTextFocus(true))
    }

    /**
     * Hides the keyboard and tells the view to drop edit-text focus.
     */
    fun hideKeyboard(windowToken: IBinder?) {
        inputMethodManager.hideSoftInputFromWindow(windowToken, 0)
        eventsChannel.sendBlocking(Event.SetEditTextFocus(false))
    }

    /**
     * A null throwable only clears the loading flag, with no log entry or dialog.
     */
    fun onStickerLoadFailed(t: Throwable?) {
        if (t != null) {
            Timber.e(t)
            errorDialogManager.showErrorDialog(t)
        }

        isStickerLoadingMutableLive.value = false
    }

    /**
     * Clears the loading flag and asks the view to focus the edit text once the preview has
     * loaded.
     */
    fun onStickerLoaded() {
        isStickerLoadingMutableLive.value = false
        eventsChannel.sendBlocking(Event.SetEditTextFocus(true))
    }

    /**
     * Pairs the edited sticker with its preview file. This class shares its name with
     * com.velralia.core.data.StickerData, which is why that one is written fully qualified above.
     */
    data class StickerData(val sticker: ConstructorEmoji, val fileSticker: File)

    /**
     * Commands for the view, delivered in order through eventsReceiveChannel.
     */
    interface Event {
        object Dismiss : Event

        data class ShareSticker(val sticker: Sticker) : Event

        data class SetEditTextFocus(val shouldRequest: Boolean) : Event
    }
}
