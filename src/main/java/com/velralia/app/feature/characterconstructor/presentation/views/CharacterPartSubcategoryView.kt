/*
 * Displays a subcategory entry as an icon and a caption, both set after construction from resource
 * IDs that the caller supplies.
 */
package com.velralia.app.feature.characterconstructor.presentation.views

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.velralia.app.feature.characterconstructor.R

class CharacterPartSubcategoryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val imageViewIcon: ImageView
    private val textViewCaption: TextView

    init {
        inflate(context, R.layout.view_character_part_subcategory, this)

        imageViewIcon = findViewById(R.id.icon)

        textViewCaption = findViewById(R.id.caption)
        // The background is set in code after inflation, so it replaces any background given to
        // this view through XML attributes.
        setBackgroundResource(R.drawable.view_character_part_subcategory_bg)
    }

    /**
     * Takes a drawable resource ID rather than a bitmap or URL, and each call replaces the
     * previous icon.
     */
    fun setIcon(@DrawableRes resId: Int) {
        imageViewIcon.setImageResource(resId)
    }

    fun setCaption(@StringRes resId: Int) {
        textViewCaption.setText(resId)
    }
}
