/*
 * Collects a count and shows it on the input view as a yes/no friendmoji flag, switching to the
 * main dispatcher before the view call.
 */
package com.velralia.feature.keyboard

import com.velralia.feature.keyboard.views.KeyboardInputView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

class FriendFacesCountCollector(private val mirrorGridView: KeyboardInputView) :
    FlowCollector<Int> {

  override suspend fun emit(value: Int) = withContext(Dispatchers.Main) {
    // A count of zero or below clears the flag.
    mirrorGridView.setHasFriendmojis(value > 0)
  }
}
