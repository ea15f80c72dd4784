/*
 * Forwards each emitted premium flag to the input view, switching to the main dispatcher before
 * calling the view.
 */
package com.velralia.feature.keyboard

import com.velralia.feature.keyboard.views.KeyboardInputView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

class PremiumCollector(private val mirrorGridView: KeyboardInputView) : FlowCollector<Boolean> {

  override suspend fun emit(value: Boolean) = withContext(Dispatchers.Main) {
    mirrorGridView.setHasPremium(value)
  }
}
