/*
 * Renders one locale choice row. The title is the locale's name in its own language, the subtitle
 * is its US English name, and a radio button marks the current selection.
 */
package com.velralia.app.views.main.settings

import android.content.Context
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.TextView
import com.velralia.app.R
import java.util.Locale

class SelectLocaleRowView(context: Context) : FrameLayout(context) {

    private val view = FrameLayout.inflate(context, R.layout.view_row_select_locale, this)

    private val textViewTitle: TextView = view.findViewById(R.id.view_row_select_locale_text_title)
    private val textViewSubtitle: TextView = view.findViewById(R.id.view_row_select_locale_text_subtitle)
    private val checkbox: RadioButton = view.findViewById(R.id.view_row_select_locale_checkbox)

    fun setLocale(locale: Locale) {
        textViewTitle.text = locale.getDisplayName(locale).capitalize()
        textViewSubtitle.text = locale.getDisplayName(Locale.US).capitalize()
        // Simplified and Traditional Chinese get fixed labels that overwrite the generic names set
        // just above, so these checks must stay after those assignments.
        if (locale.language == "zh" && locale.country == "CN") {
            textViewTitle.text = "中文 (简体中文)"
            textViewSubtitle.text = "Chinese (Simplified Han)"
        }
        if (locale.language == "zh" && locale.country == "TW") {
            textViewTitle.text = "中文 (繁體中文)"
            textViewSubtitle.text = "Chinese (Traditional Han)"
        }
    }

    fun setIsCurrent(isCurrent: Boolean) {
        checkbox.isChecked = isCurrent
    }

}
