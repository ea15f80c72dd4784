/*
 * Switches the Next and Save buttons on or off together, so both always get the same enabled
 * state.
 */
package com.velralia.app.feature.characterconstructor.presentation.fragments

import android.widget.Button

internal fun setNextAndSaveEnabled(
    buttonNext: Button,
    buttonSave: Button,
    enabled: Boolean,
) {
    buttonNext.isEnabled = enabled
    buttonSave.isEnabled = enabled
}
