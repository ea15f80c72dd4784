/*
 * Wraps a sign-up button and forwards its clicks to an optional callback that the owner assigns.
 */
package com.velralia.app.views.main.settings

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.velralia.app.R
import com.velralia.app.views.MirrorButton

class SettingsSignUpView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {
    private val view = FrameLayout.inflate(context, R.layout.view_settings_signup, this)

    private val buttonSignUp: MirrorButton = view.findViewById(R.id.view_settings_signup_button)

    // Looked up on each click, so it may be assigned after inflation. While it is null, clicks are
    // left unhandled.
    var listenerOnSignUpButtonClicked: (() -> Unit)? = null

    init {
        buttonSignUp.setOnClickListener { listenerOnSignUpButtonClicked?.invoke() }
    }

}
