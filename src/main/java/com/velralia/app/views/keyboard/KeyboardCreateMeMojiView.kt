/*
 * Shows a keyboard panel, inflated from a layout, with three buttons. One button opens the app's
 * main screen in a new task. The other two pass taps to an optional Listener, so the host can show
 * the text keyboard or switch keyboards.
 */
package com.velralia.app.views.keyboard

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.velralia.app.R
import com.velralia.app.activities.MainActivity

class KeyboardCreateMeMojiView : FrameLayout {

    constructor(context: Context) : super(context) {
        init(context.applicationContext)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context.applicationContext)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context.applicationContext)
    }

    /**
     * Read only when a button is tapped, so it can be set after construction; while it is null,
     * the two switch buttons do nothing.
     */
    var listener: Listener? = null

    private fun init(context: Context) {
        inflate(context, R.layout.view_keyboard_create_memoji, this)

        findViewById<View>(R.id.view_keyboard_create_memoji_button).setOnClickListener {
            val intent = Intent(context, MainActivity::class.java)
            // The new-task flag is needed because the context here is the application context
            // rather than an Activity, and starting an activity from a non-activity context
            // requires it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        findViewById<View>(R.id.view_keyboard_create_memoji_switch_to_text).setOnClickListener {
            listener?.onShowTextKeyboard()
        }

        findViewById<View>(R.id.view_keyboard_create_memoji_change_keyboard).setOnClickListener {
            listener?.onKeyboardSwitch()
        }
    }

    interface Listener {
        fun onShowTextKeyboard()
        fun onKeyboardSwitch()
    }

}
