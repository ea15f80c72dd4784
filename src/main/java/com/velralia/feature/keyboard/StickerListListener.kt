/*
 * Routes share events from the keyboard sticker list to the IME by passing every argument
 * unchanged to shareStickerFromKeyboard.
 */
package com.velralia.feature.keyboard

import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import com.velralia.core.data.Sticker
import com.velralia.feature.keyboard.views.KeyboardStickerListView
import com.velralia.mira.MiraKeyboardStickerSharedSource

class StickerListListener(private val ime: MirrorIME) : KeyboardStickerListView.Listener {
  override fun onStickerShare(
      sticker: Sticker,
      isRecent: Boolean,
      position: Int,
      inputConnection: InputConnection?,
      editorInfo: EditorInfo?,
      source: MiraKeyboardStickerSharedSource) {
    // The input connection and editor info may be null and are passed on without checks.
    ime.shareStickerFromKeyboard(sticker, isRecent, position, inputConnection, editorInfo, source)
  }
}
