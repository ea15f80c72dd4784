/*
 * Handles taps and long-presses from the keyboard's sticker grid, using the KeyboardView's
 * coroutine scope, repositories, share service, analytics and face selector container. A tap
 * either opens monetization onboarding or shares the sticker into the host editor through the held
 * EditorInfo and InputConnection. A long-press logs the event, then shows the face selector and
 * sets its close and selection callbacks.
 */
package com.velralia.app.views.keyboard

import android.graphics.Point
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection

import com.velralia.app.adapters.EmojisViewPagerKeyboardAdapter
import com.velralia.core.IntentUtils
import com.velralia.core.data.Sticker
import com.velralia.mira.MiraFaceSelectedSource
import com.velralia.mira.MiraKeyboardStickerSharedSource

import kotlinx.coroutines.launch

import timber.log.Timber

/**
 * The package name, EditorInfo and InputConnection describe the target editor and are passed
 * unchanged to sharing and logging.
 */
class EmojisAdapterListener (
	private val keyboardView: KeyboardView,
	private val packageName: String,
	private val editorInfo: EditorInfo,
	private val inputConnection: InputConnection
): EmojisViewPagerKeyboardAdapter.Listener {

	override fun onStickerShare(localizedSticker: Sticker, section: Int, position: Int) {
		// Section 1 holds the recently used stickers
		val isRecent = 1 == section
		keyboardView.coroutineScope.launch {
			try {
				// Suspends inside the launched coroutine; any throwable from this check, the
				// intent start or the share is caught below and only logged, so a failed share
				// shows the user nothing.
				val shouldShowMonetizationOnboarding: Boolean = keyboardView.repositorySticker.shouldShowKeyboardMonetizationOnboarding(localizedSticker)
				if (shouldShowMonetizationOnboarding) {
					keyboardView.context.startActivity(IntentUtils.createOpenMonetizationOnboardingFromKeyboardDeeplink())
				} else {
					keyboardView.serviceStickerShare.shareEmojiFromKeyboard(keyboardView.context, localizedSticker, packageName, editorInfo, inputConnection, isRecent, position, MiraKeyboardStickerSharedSource.GRID)
				}
			} catch (t: Throwable) {
				Timber.e(t)
			}
		}
	}

	override fun onStickerLongClick(
		localizedSticker: Sticker,
		section: Int,
		position: Int,
		touchPoint: Point
	) {
		val isRecent = 1 == section
		keyboardView.mira.logEventKeyboardStickerLongtapped(
			localizedSticker.emoji.id,
			localizedSticker.emoji.isFriendmoji,
			localizedSticker.emoji.emotion,
			packageName,
			position,
			MiraKeyboardStickerSharedSource.GRID,
			localizedSticker.emoji.language,
			isRecent
		)

		// Face selector state: 2 for friendmoji stickers, 1 otherwise
		val faceActiveState = if (localizedSticker.emoji.isFriendmoji) 2 else 1

		keyboardView.viewFaceSelectorContainer.setTouchPoint(touchPoint)
		// faceActiveState is captured by the selection callback below, so logFaceSelected reports
		// isSingleFaceState true only for non-friendmoji stickers.
		keyboardView.viewFaceSelectorContainer.setFaceActiveState(faceActiveState)
		keyboardView.viewFaceSelectorContainer.visibility = View.VISIBLE
		// Both listeners are set again on every long-press, so the selector acts on the latest
		// sticker's face state.
		keyboardView.viewFaceSelectorContainer.setOnCloseListener {
			keyboardView.viewFaceSelectorContainer.visibility = View.GONE
		}
		keyboardView.viewFaceSelectorContainer.setOnFaceSelectedListener { localeFace ->
			keyboardView.repositoryFace.selectFace(keyboardView.subjectLocale.value!!, localeFace, faceActiveState, {
				keyboardView.viewFaceSelectorContainer.visibility = View.GONE
				val isSingleFaceState = faceActiveState == 1
				keyboardView.mira.logFaceSelected(localeFace.id, isSingleFaceState, MiraFaceSelectedSource.KEYBOARD)
			})
		}
	}

	override fun onAddFriendmojiClicked() {
		keyboardView.listener?.onAddFriendmojiClicked()
	}

}
