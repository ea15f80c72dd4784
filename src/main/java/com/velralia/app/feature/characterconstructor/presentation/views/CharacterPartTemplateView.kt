/*
 * Renders one template cell. Glide loads the template image from its URL, a diamond marks paid
 * templates, a progress group shows while the template loads, and a checkmark follows the view's
 * selected state. The three indicators are set independently through setTemplate, setLoading and
 * setSelected, so each keeps its last value until it is set again.
 */
package com.velralia.app.feature.characterconstructor.presentation.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import com.velralia.app.feature.characterconstructor.R
import com.velralia.app.feature.characterconstructor.presentation.viewmodels.CharacterConstructorViewModel

class CharacterPartTemplateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val imageViewTemplate: ImageView
    private val viewCheckmark: View
    private val viewDiamond: View
    private val groupProgressIndicator: Group

    init {
        LayoutInflater.from(context).inflate(R.layout.view_character_part_template, this, true)

        imageViewTemplate = findViewById(R.id.imageViewTemplate)
        viewCheckmark = findViewById(R.id.viewCheckmark)
        viewDiamond = findViewById(R.id.viewDiamond)
        groupProgressIndicator = findViewById(R.id.progressIndicatorGroup)
    }

    fun setTemplate(template: CharacterConstructorViewModel.Template) {
        // Passing the ImageView to Glide.with ties the request to that view's lifecycle, and
        // into() cancels any earlier load on the same view, which matters when cells are reused.
        // dontAnimate skips the cross-fade, so a rebound cell shows its image at once.
        Glide.with(imageViewTemplate)
            .load(template.url)
            .dontAnimate()
            .into(imageViewTemplate)

        viewDiamond.isVisible = template.isPaid
    }

    fun setLoading(isLoading: Boolean) {
        groupProgressIndicator.isVisible = isLoading
    }

    /**
     * Overriding setSelected keeps the checkmark in step with the standard selected state, so
     * callers only need to set isSelected.
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)

        viewCheckmark.isVisible = selected
    }
}
