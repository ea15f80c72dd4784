/*
 * Inflates a section header layout into itself as soon as it is built and shows a caption taken
 * only from a string resource id, with no plain-text setter.
 */
package com.velralia.app.views.main.emojis

import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView

import androidx.annotation.StringRes

import com.velralia.app.R

class EmojisSectionHeaderView(context: Context) : FrameLayout(context) {

    private val view = inflate(context, R.layout.view_emojis_section_header, this)
    private val textViewCaption: TextView = view.findViewById(R.id.view_emojis_section_header_caption)

    fun setCaption(@StringRes resid: Int) {
        textViewCaption.setText(resid)
    }
}
