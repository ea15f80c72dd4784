/*
 * Inflates a layout of three sign-up choices and reports each click as a SignUpMethod through
 * listenerOnSignUpRequest. Click handlers are attached once at construction and read the listener
 * only when clicked, so it may be set or replaced later. A click while no listener is set is
 * ignored.
 */
package com.velralia.app.signup.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.velralia.app.signup.R
import com.velralia.app.signup.SignUpMethod

class SignUpMethodView(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
) : FrameLayout(context, attrs, defStyleAttr) {

    var listenerOnSignUpRequest: ((SignUpMethod) -> Unit)? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    init {
        init(context)
    }

    private fun init(context: Context) {
        inflate(context, R.layout.view_signup_method, this)

        findViewById<View>(R.id.view_signup_method_button_email).setOnClickListener {
            listenerOnSignUpRequest?.invoke(SignUpMethod.EMAIL)
        }

        // The Facebook choice is a linear layout container rather than a button.
        findViewById<View>(R.id.view_signup_method_linearlayout_facebook).setOnClickListener {
            listenerOnSignUpRequest?.invoke(SignUpMethod.FACEBOOK)
        }

        findViewById<View>(R.id.view_signup_method_button_phone_number).setOnClickListener {
            listenerOnSignUpRequest?.invoke(SignUpMethod.PHONE)
        }
    }
}
