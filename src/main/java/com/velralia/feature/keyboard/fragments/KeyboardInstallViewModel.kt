/*
 * Drives a keyboard install screen. It derives an install state from keyboard metadata, maps that
 * state to an action button, and sends one-off events to the screen through an unbounded channel.
 * On creation it builds a sticker of the user's own face in the profile's face style, and
 * publishes the sticker only once its preview image has been prepared. The state is recomputed
 * only when updateKeyboardInstallState is called. Reaching INSTALLED_AND_SELECTED sends a notify
 * event followed by Dismiss.
 */
package com.velralia.feature.keyboard.fragments

import android.view.View
import androidx.annotation.StringRes
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velralia.core.ProfileStorage
import com.velralia.core.data.EmojiData
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.Sticker
import com.velralia.core.data.StickerData
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.KeyboardMetadataRepository
import com.velralia.core.data.repository.StickerImageRepository
import com.velralia.feature.keyboard.R
import com.velralia.mira.Mira
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.receiveAsFlow
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.launch

internal class KeyboardInstallViewModel(
    private val repositoryStickerImage: StickerImageRepository,
    private val repositoryFace: FaceRepository,
    private val repositoryKeyboardMetadata: KeyboardMetadataRepository,
    private val mira: Mira,
    profileStorage: ProfileStorage
) : ViewModel() {

    private val faceStyle = profileStorage.faceStyle
    private val stickerMutableStateFlow = MutableStateFlow<Sticker?>(null)

    /**
     * Unlimited capacity means send never suspends and trySendBlocking does not block while the
     * channel is open. receiveAsFlow hands each event to a single collector, so events are not
     * broadcast.
     */
    private val eventsChannel = Channel<Event>(capacity = Channel.UNLIMITED)

    enum class KeyboardInstallState {
        NOT_INSTALLED, INSTALLED, INSTALLED_AND_SELECTED
    }

    data class ActionButtonState(
        @StringRes val textRes: Int?,
        val visibility: Int
    )

    /**
     * Seeded synchronously during construction, so the first collector sees the real state at
     * once. MutableStateFlow ignores a value equal to the current one, so refreshing to an
     * unchanged state emits nothing.
     */
    private val keyboardInstallStateMutableStateFlow = MutableStateFlow(computeKeyboardInstallState())
    val keyboardInstallStateFlow: StateFlow<KeyboardInstallState> = keyboardInstallStateMutableStateFlow

    /**
     * With Lazily, the mapping starts on the first subscriber and then runs for the life of
     * viewModelScope. replay = 1 gives later subscribers the latest button state.
     */
    val actionButtonStateFlow: Flow<ActionButtonState> = keyboardInstallStateFlow
        .map(::computeActionButtonState)
        .shareIn(viewModelScope, SharingStarted.Lazily, replay = 1)

    /**
     * filterNotNull hides the initial null, so collectors wait until init publishes a sticker. If
     * that setup fails, nothing is ever emitted.
     */
    val stickerFlow: Flow<Sticker>
        get() = stickerMutableStateFlow.filterNotNull()

    val eventsFlow: Flow<Event>
        get() = eventsChannel.receiveAsFlow()

    init {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val face = repositoryFace.getFaceMyselfFlow().first()
                val locale = Locale.getDefault()

                // Only KENGA and ANIME have entries. Any other face style ends the coroutine here,
                // and stickerFlow stays empty.
                val stickerId = FACE_STYLE_TO_EMOJI_ID[faceStyle] ?: return@launch
                val stickerEmotion = FACE_STYLE_TO_EMOJI_EMOTION[faceStyle] ?: return@launch
                val sticker = StickerData(
                    face,
                    null,
                    EmojiData(stickerId, stickerEmotion, locale.language, null, false, false, false),
                    locale
                )

                // Prepare the preview image before the sticker is published
                repositoryStickerImage.getStickerPreviewImageFile(sticker)

                // Set only after the preview call returns. Any exception in this block is
                // swallowed and also leaves the sticker unset.
                stickerMutableStateFlow.value = sticker
            } catch (e: Throwable) {
                // Do nothing
            }
        }

        viewModelScope.launch {
            // A StateFlow emits its current value first. If the keyboard is already installed and
            // selected at creation, Notify and Dismiss are sent straight away.
            keyboardInstallStateFlow.collect { installState ->
                when (installState) {
                    // Returning from the lambda skips the Dismiss below, so these states send
                    // nothing.
                    KeyboardInstallState.NOT_INSTALLED, KeyboardInstallState.INSTALLED -> return@collect
                    KeyboardInstallState.INSTALLED_AND_SELECTED -> eventsChannel.send(Event.NotifyUserThatKeyboardInstalled)
                }

                // Reached only after the notify event, so the screen receives
                // NotifyUserThatKeyboardInstalled before Dismiss.
                eventsChannel.send(Event.Dismiss)
            }
        }
    }

    /**
     * Because of the short-circuit, isInputMethodSelected is checked only when the keyboard is
     * enabled. A selected but disabled keyboard still counts as NOT_INSTALLED.
     */
    private fun computeKeyboardInstallState(): KeyboardInstallState {
        val isKeyboardEnabled = repositoryKeyboardMetadata.isKeyboardEnabled()
        if (isKeyboardEnabled && repositoryKeyboardMetadata.isInputMethodSelected()) {
            return KeyboardInstallState.INSTALLED_AND_SELECTED
        } else if (isKeyboardEnabled) {
            return KeyboardInstallState.INSTALLED
        } else {
            return KeyboardInstallState.NOT_INSTALLED
        }
    }

    private fun computeActionButtonState(keyboardInstallState: KeyboardInstallState): ActionButtonState {
        return when (keyboardInstallState) {
            KeyboardInstallState.NOT_INSTALLED ->
                ActionButtonState(
                    textRes = R.string.fragment_keyboard_install_button_tick_keyboard,
                    visibility = View.VISIBLE,
                )

            KeyboardInstallState.INSTALLED ->
                ActionButtonState(
                    textRes = R.string.fragment_keyboard_install_button_switch_keyboard,
                    visibility = View.VISIBLE,
                )

            // Nothing remains to do in this state, so the button is hidden but keeps its layout
            // space, and keyboardInstallAction ignores presses.
            KeyboardInstallState.INSTALLED_AND_SELECTED ->
                ActionButtonState(
                    textRes = null,
                    visibility = View.INVISIBLE,
                )
        }
    }

    fun dismiss() {
        eventsChannel.trySendBlocking(Event.Dismiss)
    }

    /**
     * Enabling the keyboard is left to whoever collects eventsFlow. This method only emits
     * TickKeyboard.
     */
    private fun tickKeyboard() {
        eventsChannel.trySendBlocking(Event.TickKeyboard)
    }

    private fun switchKeyboard() {
        repositoryKeyboardMetadata.showSwitchKeyboardDialog()
    }

    fun updateKeyboardInstallState() {
        keyboardInstallStateMutableStateFlow.value = computeKeyboardInstallState()
    }

    /**
     * Uses the last computed state without recomputing it. Call updateKeyboardInstallState first
     * to act on the current system setting.
     */
    fun keyboardInstallAction() {
        when (keyboardInstallStateFlow.value) {
            KeyboardInstallState.NOT_INSTALLED -> {
                mira.logEventOnboardingKeyboardTickPressed()
                tickKeyboard()
            }

            KeyboardInstallState.INSTALLED -> {
                mira.logEventOnboardingKeyboardSwitchPressed()
                switchKeyboard()
            }

            KeyboardInstallState.INSTALLED_AND_SELECTED -> {
                // Do nothing
            }
        }
    }

    sealed class Event {
        object TickKeyboard : Event()
        object Dismiss : Event()
        object NotifyUserThatKeyboardInstalled : Event()
    }

    companion object {
        /**
         * This map and the emotion map must share the same keys. A style present in only one of
         * them still aborts the sticker setup in init.
         */
        private val FACE_STYLE_TO_EMOJI_ID = mapOf(
            FaceStyle.KENGA to "248549629", // Big glove thumbs up
            FaceStyle.ANIME to "12871789" // OK
        )

        private val FACE_STYLE_TO_EMOJI_EMOTION = mapOf(
            FaceStyle.KENGA to "big_glove_thumds_up",
            FaceStyle.ANIME to "ok_anime"
        )
    }
}
