/*
 * Sends each emitted sticker list to the input view through setStickersFriendmoji, switching to
 * the main dispatcher so that the view is updated on the UI thread.
 */
package com.velralia.feature.keyboard

import com.velralia.core.data.Sticker
import com.velralia.feature.keyboard.views.KeyboardInputView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

class StickersCollector(private val mirrorGridView: KeyboardInputView) : FlowCollector<List<Sticker>> {

  override suspend fun emit(value: List<Sticker>) = withContext(Dispatchers.Main) {
    mirrorGridView.setStickersFriendmoji(value)
  }
}
