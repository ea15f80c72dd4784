/*
 * Shows a section title inflated from its layout; both setCaption overloads, one taking a string
 * resource and one a literal string, write to the same caption view.
 */
package com.velralia.app.views.main.friendmoji

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.annotation.StringRes

import com.velralia.app.R

class ContactSectionHeaderView @JvmOverloads constructor(context: Context) :
    FrameLayout(context) {

    private val view: View = inflate(context, R.layout.view_contact_section_header, this)
    private val textViewCaption: TextView = view.findViewById(R.id.view_contact_section_header_caption)

    fun setCaption(@StringRes resid: Int) {
        textViewCaption.setText(resid)
    }

    fun setCaption(caption: String) {
        textViewCaption.text = caption
    }
}
