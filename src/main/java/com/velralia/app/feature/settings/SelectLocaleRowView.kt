/*
 * A settings row for one locale: the title is its name in its own language, the subtitle is its
 * English name, and a radio button marks the current choice. The layout is inflated once in init,
 * and the setters then only update the cached views.
 */
package com.velralia.app.feature.settings

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.TextView
import com.velralia.app.R
import java.util.Locale

class SelectLocaleRowView(
    context: Context
): FrameLayout(context) {

    private val view: View
    
    private val textViewTitle: TextView
    private val textViewSubtitle: TextView

    private val checkbox: RadioButton

    init {
        // With this row as the root, the layout is attached to it and the returned view is the row
        // itself.
        view = inflate(context, R.layout.view_row_select_locale, this)

        textViewTitle = view.findViewById(R.id.view_row_select_locale_text_title)
        textViewSubtitle = view.findViewById(R.id.view_row_select_locale_text_subtitle)

        checkbox = view.findViewById(R.id.view_row_select_locale_checkbox)
    }

    fun setLocale(locale: Locale) {
        textViewTitle.text = locale.getDisplayName(locale).capitalize()
        textViewSubtitle.text = locale.getDisplayName(Locale.US).capitalize()

        // Only the CN and TW regions get fixed names; other Chinese locales keep the generated
        // ones.
        if (locale.language == "zh") {
            when(locale.country) {
                "CN" -> {
                    textViewTitle.text = "中文 (简体中文)"
                    textViewSubtitle.text = "Chinese (Simplified Han)"
                }
                "TW" -> {
                    textViewTitle.text = "中文 (繁體中文)"
                    textViewSubtitle.text = "Chinese (Traditional Han)"
                }
            }
        }
    }

    fun setIsCurrent(isCurrent: Boolean) {
        checkbox.isChecked = isCurrent
    }
}
