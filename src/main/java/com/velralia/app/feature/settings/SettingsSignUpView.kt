/*
 * Inflates a sign-up layout and forwards clicks on its button to a settable callback.
 */
package com.velralia.app.feature.settings

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.FrameLayout

class SettingsSignUpView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var listenerOnSignUpButtonClicked: (() -> Unit)? = null

    private val view = inflate(context, R.layout.view_settings_signup, this)

    private val buttonSignUp = view.findViewById<Button>(R.id.view_settings_signup_button)

    init {
        // The callback is read at click time, so it can be set after construction; while it is
        // null, clicks do nothing.
        buttonSignUp.setOnClickListener {
            listenerOnSignUpButtonClicked?.invoke()
        }
    }
}
