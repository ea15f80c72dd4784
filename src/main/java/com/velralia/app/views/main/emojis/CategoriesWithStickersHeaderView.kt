/*
 * Inflates a header layout into itself as soon as it is built and shows one caption, set either
 * from a string resource id or from plain text.
 */
package com.velralia.app.views.main.emojis

import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView

import androidx.annotation.StringRes

import com.velralia.app.R

class CategoriesWithStickersHeaderView(context: Context) : FrameLayout(context) {

    private val view = inflate(context, R.layout.view_categories_with_stickers_header, this)
    private val textViewCaption: TextView = view.findViewById(R.id.view_categories_with_stickers_header_caption)

    fun setCaption(@StringRes resid: Int) {
        textViewCaption.setText(resid)
    }

    fun setCaption(caption: String) {
        textViewCaption.text = caption
    }
}
