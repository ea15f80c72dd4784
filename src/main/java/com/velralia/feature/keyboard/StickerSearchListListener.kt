/*
 * Routes share events from the sticker search list to the IME by passing every argument unchanged
 * to shareStickerFromKeyboard, the same way StickerListListener does.
 */
package com.velralia.feature.keyboard

import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import com.velralia.core.data.Sticker
import com.velralia.feature.keyboard.views.KeyboardStickerListView
import com.velralia.mira.MiraKeyboardStickerSharedSource

class StickerSearchListListener(private val ime: MirrorIME) : KeyboardStickerListView.Listener {
  override fun onStickerShare(
      sticker: Sticker,
      isRecent: Boolean,
      position: Int,
      inputConnection: InputConnection?,
      editorInfo: EditorInfo?,
      source: MiraKeyboardStickerSharedSource) {
    // A null input connection or editor info goes on to the IME unchecked.
    ime.shareStickerFromKeyboard(sticker, isRecent, position, inputConnection, editorInfo, source)
  }
}
