package com.velralia.app.feature.characterconstructor.presentation

import com.velralia.app.feature.characterconstructor.presentation.viewmodels.CharacterConstructorViewModel

/**
 * Called when the user taps a colour of a character part; colorPosition is its adapter position.
 */
interface OnColorClickListener {
    fun onColorClick(color: CharacterConstructorViewModel.Color, colorPosition: Int)
}
