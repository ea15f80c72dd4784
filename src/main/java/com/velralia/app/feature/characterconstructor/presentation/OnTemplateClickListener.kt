package com.velralia.app.feature.characterconstructor.presentation

import com.velralia.app.feature.characterconstructor.presentation.viewmodels.CharacterConstructorViewModel

/**
 * Called when the user taps a template of a character part; templatePosition is its adapter
 * position.
 */
interface OnTemplateClickListener {
    fun onTemplateClick(template: CharacterConstructorViewModel.Template, templatePosition: Int)
}
