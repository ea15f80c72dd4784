/*
 * Wraps a log-out text view and forwards its clicks to an optional callback that the owner
 * assigns.
 */
package com.velralia.app.views.main.settings

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.velralia.app.R
import com.velralia.app.views.MirrorTextView

class SettingsLogOutView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {
    private val view = FrameLayout.inflate(context, R.layout.view_settings_log_out, this)

    private val textViewLogOut: MirrorTextView = view.findViewById(R.id.view_settings_log_out_log_out)

    // Read again on every click, so it can be set or replaced at any time. While it is null,
    // clicks do nothing.
    var listenerOnLogOut: (() -> Unit)? = null

    init {
        textViewLogOut.setOnClickListener { listenerOnLogOut?.invoke() }
    }
    
}
