/*
 * Shows one color swatch for a character part, either as an image loaded by Glide from a URL or as
 * a plain background color. A progress indicator group is toggled separately through setLoading.
 */
package com.velralia.app.feature.characterconstructor.presentation.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.bumptech.glide.Glide
import com.velralia.app.feature.characterconstructor.R
import com.velralia.app.feature.characterconstructor.presentation.viewmodels.CharacterConstructorViewModel

class CharacterPartColorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val imageViewColor: ImageView
    private val groupProgressIndicator: Group

    init {
        LayoutInflater.from(context).inflate(R.layout.view_character_part_color, this, true)

        imageViewColor = findViewById(R.id.imageViewColor)
        // The indicator is a Group, so one visibility change applies to every view it references.
        groupProgressIndicator = findViewById(R.id.progressIndicatorGroup)
    }

    fun setColor(color: CharacterConstructorViewModel.Color) {
        when (color) {
            is CharacterConstructorViewModel.Color.Url -> {
                Glide.with(imageViewColor)
                    .load(color.url)
                    .dontAnimate()
                    .into(imageViewColor)
            }
            is CharacterConstructorViewModel.Color.Raw -> {
                // Cancels any Glide request held for this view, so a load started for an earlier
                // Url color cannot finish later over this color when the view is reused.
                Glide.with(imageViewColor).clear(imageViewColor)
                imageViewColor.setBackgroundColor(color.color)
            }
        }
    }

    fun setLoading(isLoading: Boolean) {
        groupProgressIndicator.visibility = if (isLoading) View.VISIBLE else View.GONE
    }

}
