/*
 * A header that inflates its layout into itself and shows a caption from a string resource in its
 * TextView.
 */
package com.velralia.app.stickerconstructor.presentation

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.velralia.app.stickerconstructor.R

class StickerConstructorFacesPageHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {
    private val view = inflate(context, R.layout.view_sticker_constructor_faces_page_header, this)
    private val textViewCaption = view.findViewById<TextView>(R.id.headerCaption)

    /**
     * Only a resource id is accepted, so the caption always comes from string resources and never
     * from plain text.
     */
    fun setCaption(@StringRes captionResId: Int) {
        textViewCaption.setText(captionResId)
    }
}
