/*
 * Sets the sticker list's visibility on the KeyboardSwitcher singleton from a constructor flag.
 */
package com.velralia.app.keyboard

import android.view.View
import com.android.inputmethod.keyboard.KeyboardSwitcher

internal class StickerListVisibility(private val couldReceive: Boolean) {
    fun run() {
        // False gives GONE, so the list also frees its layout space.
        KeyboardSwitcher.getInstance()
                .setMirrorKeyboardStickerListViewVisibility(if (couldReceive) View.VISIBLE else View.GONE)
    }
}
