/*
 * Compound button that inflates its layout into itself and copies its selected state to the
 * background and icon views, so their state drawables follow it.
 */
package com.velralia.app.feature.characterconstructor.presentation.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.velralia.app.feature.characterconstructor.R

class EditFaceButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    init {
        // This runs before the fields below are initialised, because Kotlin follows source order;
        // if it were moved after them, findViewById would find nothing.
        inflate(context)
    }

    private val buttonBackground: View = findViewById(R.id.buttonEditFaceBackground)
    private val buttonIcon: View = findViewById(R.id.buttonEditFaceIcon)

    private fun inflate(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.button_character_constructor_edit_face, this, true)
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)

        buttonBackground.isSelected = selected
        buttonIcon.isSelected = selected
    }

}
