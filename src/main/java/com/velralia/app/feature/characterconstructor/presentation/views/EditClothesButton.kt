/*
 * Combines an inflated background and icon into one button whose selected state is copied onto
 * both children.
 */
package com.velralia.app.feature.characterconstructor.presentation.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.velralia.app.feature.characterconstructor.R

class EditClothesButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val buttonBackground: View
    private val buttonIcon: View

    init {
        LayoutInflater.from(context).inflate(R.layout.button_character_constructor_edit_body, this, true)

        buttonBackground = findViewById(R.id.buttonEditBodyBackground)
        buttonIcon = findViewById(R.id.buttonEditBodyIcon)
    }

    /**
     * Setting selected on the button alone is enough to give the background and the icon the same
     * state.
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)

        buttonBackground.isSelected = selected
        buttonIcon.isSelected = selected
    }
}
