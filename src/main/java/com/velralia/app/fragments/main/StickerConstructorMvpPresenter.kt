/*
 * Drives a sticker editor screen. On first attach it loads emojis and faces, builds the starting
 * ConstructorEmoji from the first emoji and the last face, and then fetches localized data to
 * build the emoji part and the emotion part. Each user selection replaces currentSticker with a
 * modified copy and sends it to the view through setSticker, which cancels any earlier push that
 * is still pending. Sharing sends the current selection to serviceStickerDownload and forwards the
 * result to the view. Every coroutine runs in one scope whose parent Job is cancelled in
 * onDestroy, and view calls switch to Main.
 */
package com.velralia.app.fragments.main

import android.content.Context
import android.content.res.Resources
import android.os.IBinder
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import com.velralia.app.R
import com.velralia.app.analytics.MirrorAnalytics
import com.velralia.core.ProfileStorage
import com.velralia.core.StickerDownloadService
import com.velralia.core.analytics.MirrorAnalyticsStickerEditorSource
import com.velralia.core.analytics.MirrorAnalyticsStickerEditorType
import com.velralia.core.data.ConstructorEmoji
import com.velralia.core.data.Face
import com.velralia.core.data.Sticker
import com.velralia.core.data.constructor.ConstructorPart
import com.velralia.core.data.constructor.StickerConstructorPartEmoji
import com.velralia.core.data.constructor.StickerConstructorPartEmotion
import com.velralia.core.data.repository.EmojiRepository
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.network.response.CustomEmojisResponse
import com.velralia.core.network.service.MirrorNetworkService
import com.velralia.core.utils.ExceptionUtils
import com.velralia.mira.Mira
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import moxy.InjectViewState
import moxy.MvpPresenter
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.kodein
import org.kodein.di.generic.instance
import timber.log.Timber

@InjectViewState
class StickerConstructorMvpPresenter(context: Context) : MvpPresenter<StickerConstructorMvpView>(),
    KodeinAware {

    companion object {
        /**
         * Passed as both the width and the height to the download call.
         */
        private const val STICKER_SIZE = 512
    }

    /**
     * Kodein section
     */
    private val context = context.applicationContext

    /**
     * The instance() delegates below resolve through this container when they are first accessed.
     */
    override val kodein: Kodein by kodein(context)

    private val inputMethodManager: InputMethodManager by instance()
    private val serviceMirror: MirrorNetworkService by instance()
    private val resources: Resources by instance()
    private val repositoryFace: FaceRepository by instance()
    private val repositoryEmoji: EmojiRepository by instance()
    private val serviceStickerDownload: StickerDownloadService by instance()
    private val mira: Mira by instance()
    private val profileStorage: ProfileStorage by instance()

    /**
     * Sticker editor data
     */
    private var currentSticker: ConstructorEmoji? = null

    /**
     * Only prepareData fills this list, adding the emoji part at index 0 and the emotion part at
     * index 1. selectFace replaces those entries in place, and the same list is passed to the view
     * after each change.
     */
    private val constructorParts: MutableList<ConstructorPart> = mutableListOf()

    /**
     * Holds the latest pending sticker push so that the next setSticker can cancel it.
     */
    private var jobSetSticker: Job? = null

    /**
     * Coroutines section
     */
    private val coroutineContext = Job()

    /**
     * Launches run on IO unless they name another dispatcher. Cancelling coroutineContext in
     * onDestroy stops all of it.
     */
    private val coroutineScope = CoroutineScope(coroutineContext + Dispatchers.IO)

    /**
     * Mvp section
     */
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        // The flag is recorded in both local profile storage and mira.
        profileStorage.hasUsedStickerConstructor = true
        mira.setHasUsedStickerConstructor(true)

        // Runs on Main so that viewState calls need no switch, and only the repository reads move
        // to IO.
        coroutineScope.launch(Dispatchers.Main) {
            viewState.setTextPlaceholder(context.getString(R.string.sticker_constructor_text_placeholder_initial))

            val emojis = withContext(Dispatchers.IO) { repositoryEmoji.getEmojis() }

            // Without an emoji no starting sticker can be built, so the screen closes.
            if (emojis.isEmpty()) {
                viewState.closeScreen()
                return@launch
            }

            val faces = withContext(Dispatchers.IO) { repositoryFace.getFaces() }

            if (faces.isEmpty()) {
                viewState.closeScreen()
                return@launch
            }

            currentSticker = getConstructorSticker(emojis.first(), faces.last())

            // Local copy lets the null check smart-cast the mutable property.
            val currentSticker = currentSticker

            if (currentSticker == null) {
                viewState.closeScreen()
                return@launch
            }

            viewState.setFaces(faces, faces.lastIndex)

            setSticker(currentSticker)

            // If the request fails, prepareData closes the screen and leaves constructorParts
            // empty, so the next line sends an empty list.
            prepareData()

            viewState.setConstructorParts(constructorParts)
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Cancelling the parent Job cancels every coroutine launched in coroutineScope, including
        // in-flight share and set-sticker jobs.
        coroutineContext.cancel()
    }

    private suspend fun prepareData() {
        withContext(coroutineContext) {
            // The default locale's language code, for example "en", selects the localized emoji
            // and emotion lists.
            val result = withContext(Dispatchers.IO) { serviceMirror.getData(getLocale().language) }

            // On error the message is shown before closing. constructorParts stays empty, so
            // selectFace later skips its part updates.
            if (result.isError) {
                viewState.showErrorMessage(ExceptionUtils.getHumanReadableErrorMessage(context, result.error))

                viewState.closeScreen()
                return@withContext
            }

            val data = result.data

            // selectFace expects the emoji part at index 0 and the emotion part at index 1
            val constructorPartEmoji = StickerConstructorPartEmoji(
                emojis = data.emojiList.map { emoji ->
                    getConstructorSticker(emoji, currentSticker!!.face)
                },
                face = currentSticker!!.face
            )

            // The order of these two adds fixes the indices that selectFace casts.
            constructorParts.add(constructorPartEmoji)

            val constructorPartEmotion = StickerConstructorPartEmotion(
                emotions = data.emotionList,
                face = currentSticker!!.face
            )

            constructorParts.add(constructorPartEmotion)

            viewState.setConstructorParts(constructorParts)
        }
    }

    fun dismiss() {
        viewState.dismiss()
    }

    /**
     * Returns the Job so the caller can wait for or cancel the share. The work runs on the IO
     * scope.
     */
    fun shareSticker(view: View, editText: TextView, shareText: String): Job {
        return coroutineScope.launch {
            shareStickerCoroutine(view, editText, shareText)
        }
    }

    private suspend fun shareStickerCoroutine(view: View, editText: TextView, shareText: String) {
        withContext(coroutineContext) {
            val locale = getLocale()

            // currentSticker is still null if first attach has not yet built it or exited early,
            // so there is nothing to share.
            if (currentSticker == null) {
                withContext(Dispatchers.Main) {
                    viewState.dismiss()
                }

                return@withContext
            }

            // TextBox is built as width, height, x, y (see getConstructorSticker), while this call
            // takes x, y, width, height. Keep each named field in its own slot.
            val result = serviceStickerDownload.download(
                view,
                currentSticker!!.emojiId.toLong(),
                currentSticker!!.emotion,
                currentSticker!!.face.id,
                locale.language,
                shareText,
                editText,
                STICKER_SIZE,
                STICKER_SIZE,
                currentSticker!!.textBox.x,
                currentSticker!!.textBox.y,
                currentSticker!!.textBox.width,
                currentSticker!!.textBox.height
            )

            // On error only the message is shown and shareSticker is not called.
            withContext(Dispatchers.Main) {
                if (result.isError) {
                    viewState.showErrorMessage(
                        ExceptionUtils.getHumanReadableErrorMessage(
                            context,
                            result.error
                        )
                    )

                    return@withContext
                }

                viewState.shareSticker(result.data)
            }
        }
    }

    private fun getLocale(): Locale {
        return Locale.getDefault()
    }

    /**
     * Maps a server emoji and a face to editor state. The id is stored as a string, and the
     * emotion and text color come from the emoji's defaults.
     */
    private fun getConstructorSticker(
        emoji: CustomEmojisResponse.Emoji,
        face: Face
    ): ConstructorEmoji {
        return ConstructorEmoji(
            emoji.id.toString(),
            emoji.defaultEmotion,
            face,
            emoji.defaultTextColor,
            ConstructorEmoji.TextBox(
                emoji.textBBox.width,
                emoji.textBBox.height,
                emoji.textBBox.x,
                emoji.textBBox.y
            )
        )
    }

    /**
     * Replaces the emoji id, text color and text box but keeps the current face and emotion, so
     * the new emoji's defaultEmotion is not applied.
     */
    fun selectSticker(sticker: CustomEmojisResponse.Emoji) {
        // Does nothing until first attach has built a sticker.
        currentSticker ?: return

        currentSticker = currentSticker!!.copy(
            emojiId = sticker.id.toString(),
            textColor = sticker.defaultTextColor,
            textBox = ConstructorEmoji.TextBox(
                sticker.textBBox.width,
                sticker.textBBox.height,
                sticker.textBBox.x,
                sticker.textBBox.y
            )
        )

        MirrorAnalytics.logEventStickerEditorStickerUpdated(
            MirrorAnalyticsStickerEditorType.BUBBLE,
            sticker.id
        )

        setSticker(currentSticker!!)
    }

    /**
     * Only the emotion field changes, and the face and emoji stay as they are.
     */
    fun selectEmotion(emotionSticker: Sticker) {
        currentSticker ?: return

        MirrorAnalytics.logEventStickerEditorStickerUpdated(
            MirrorAnalyticsStickerEditorType.EMOTION,
            emotionSticker.emoji.emotion
        )

        currentSticker = currentSticker!!.copy(
            emotion = emotionSticker.emoji.emotion
        )

        setSticker(currentSticker!!)
    }

    /**
     * faceIndex only reaches the emotion part. The emoji part receives the face alone.
     */
    fun selectFace(face: Face, faceIndex: Int) {
        currentSticker ?: return

        MirrorAnalytics.logEventStickerEditorStickerUpdated(
            MirrorAnalyticsStickerEditorType.FACE,
            face.id
        )

        currentSticker = currentSticker!!.copy(face = face)

        setSticker(currentSticker!!)

        // Until prepareData has added the parts (request still running, or failed) there are none
        // to update; prepareData builds them from currentSticker's face. Both casts rely on emoji
        // at 0 and emotion at 1.
        if (constructorParts.isEmpty()) return

        // Throws ClassCastException if prepareData ever adds the parts in a different order.
        val constructorPartEmojis = constructorParts[0] as StickerConstructorPartEmoji
        constructorParts[0] = constructorPartEmojis.copy(face = face)

        val constructorPartEmotions = constructorParts[1] as StickerConstructorPartEmotion
        constructorParts[1] = constructorPartEmotions.copy(face = face, faceIndex = faceIndex)

        viewState.setConstructorParts(constructorParts)
    }

    /**
     * Callers run on the UI thread (first attach and selections). Locking keeps
     * cancel-and-replace of jobSetSticker from interleaving.
     */
    @Synchronized
    private fun setSticker(sticker: ConstructorEmoji) {
        // The previous push launches on IO and then switches to Main. Cancelling it stops an older
        // sticker from reaching the view after a newer one.
        jobSetSticker?.cancel()

        jobSetSticker = coroutineScope.launch {
            setStickerCoroutine(sticker)
        }
    }

    private suspend fun setStickerCoroutine(sticker: ConstructorEmoji) {
        withContext(Dispatchers.Main) {
            viewState.setStickerLoading(false)
            viewState.setSticker(sticker)
        }
    }

    fun showKeyboard(windowToken: IBinder) {
        MirrorAnalytics.logEventStickerEditorKeyboardOpened(
            MirrorAnalyticsStickerEditorSource.BOTTOM_BUTTON
        )

        // Toggles the soft keyboard with SHOW_FORCED as the show flag and 0 as the hide flag, then
        // marks the edit text as focused.
        inputMethodManager.toggleSoftInputFromWindow(
            windowToken,
            InputMethodManager.SHOW_FORCED,
            0
        )

        viewState.setEditTextFocus(true)
    }

    /**
     * A null windowToken is passed straight to InputMethodManager, and focus is cleared in either
     * case.
     */
    fun hideKeyboard(windowToken: IBinder?) {
        inputMethodManager.hideSoftInputFromWindow(windowToken, 0)

        viewState.setEditTextFocus(false)
    }

    /**
     * With a null throwable nothing is logged or shown, and only the loading state is cleared.
     */
    fun onStickerLoadFailed(t: Throwable?) {
        t?.let {
            Timber.e(t)
            viewState.showErrorMessage(ExceptionUtils.getHumanReadableErrorMessage(context, t))
        }

        viewState.setStickerLoading(false)
    }

    /**
     * Once the sticker image is loaded, the loading state ends and the text field takes focus for
     * input.
     */
    fun onStickerLoaded() {
        viewState.setStickerLoading(false)
        viewState.setEditTextFocus(true)
    }
}
