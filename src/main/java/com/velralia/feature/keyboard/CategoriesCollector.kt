/*
 * Pushes each emitted category list to the keyboard input view, switching to the main dispatcher
 * first so that the view is updated on the UI thread.
 */
package com.velralia.feature.keyboard

import com.velralia.core.data.Category
import com.velralia.feature.keyboard.views.KeyboardInputView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

class CategoriesCollector(private val mirrorGridView: KeyboardInputView) : FlowCollector<List<Category>> {

  override suspend fun emit(value: List<Category>) = withContext(Dispatchers.Main) {
    mirrorGridView.setCategories(value)
  }
}
