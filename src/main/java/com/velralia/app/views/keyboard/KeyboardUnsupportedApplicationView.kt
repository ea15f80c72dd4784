/*
 * Builds a keyboard panel with an embedded emoji palettes view, a switch-to-text button and a
 * delete key. Each constructor runs init, which inflates the layout, configures and starts the
 * palettes from the keyboard switcher's current settings, adds them to a container and wires the
 * buttons. Taps on the switch button go to the optional Listener. Emoji and delete input reach a
 * KeyboardActionListener only after setKeyboardActionListener hands the same one to both.
 */
package com.velralia.app.views.keyboard

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.android.inputmethod.keyboard.KeyboardActionListener
import com.android.inputmethod.keyboard.KeyboardSwitcher
import com.android.inputmethod.keyboard.emoji.EmojiPalettesView
import com.velralia.app.R

/**
 * Keyboard view shown inside applications that are not supported,
 * offering the emoji palettes, a delete key and a switch back to the text keyboard.
 * */
class KeyboardUnsupportedApplicationView : FrameLayout {

    // View data

    private val viewEmojiPalettes by lazy {
        // Inflated with the switcher's theme context instead of this view's context, so the
        // palettes take the keyboard theme; with a null parent it gets its layout params only when
        // added in init.
        LayoutInflater.from(KeyboardSwitcher.getInstance().themeContext)
            .inflate(R.layout.emoji_palettes_embedded_view, null) as EmojiPalettesView
    }

    // Variables

    var listener: Listener? = null

    // Listeners

    private val listenerDeleteKeyOnTouch = EmojiPalettesView.DeleteKeyOnTouchListener()

    // Constructor

    constructor(context: Context): super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        init(context)
    }

    private fun init(context: Context) {
        // Inflate layout.
        inflate(context, R.layout.view_keyboard_unsupported_application, this)

        // Add view emoji palettes.
        val containerParams = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        val keyboardSwitcher = KeyboardSwitcher.getInstance()

        viewEmojiPalettes.run {
            setHardwareAcceleratedDrawingEnabled(keyboardSwitcher.isHardwareAcceleratedDrawingEnabled)
            startEmojiPalettes(
                keyboardSwitcher.emojiPalettesSwitchToAlphaLabel,
                keyboardSwitcher.emojiPalettesKeyVisualAtributes,
                keyboardSwitcher.emojiPalettesKeyboardIcons)
            // The qualified this is needed because inside run, this is the palettes view; the
            // container must be in the inflated layout for addView to succeed.
            this@KeyboardUnsupportedApplicationView.findViewById<FrameLayout>(R.id.view_keyboard_unsupported_application_container_layout).addView(this, containerParams)
        }

        // Setup click listeners.
        findViewById<View>(R.id.view_keyboard_unsupported_application_switch_to_text).setOnClickListener {
            // Does nothing while no listener is set.
            listener?.onShowTextKeyboard()
        }
        // The delete key uses a touch listener, not a click listener, and is the same instance
        // that setKeyboardActionListener later configures.
        findViewById<View>(R.id.view_keyboard_unsupported_application_delete).setOnTouchListener(listenerDeleteKeyOnTouch)
    }

    // Interfaces

    interface Listener {
        fun onShowTextKeyboard()
    }

    // Setters

    fun setKeyboardActionListener(listener: KeyboardActionListener) {
        // Called after construction, since init gives neither the palettes nor the delete listener
        // an action listener.
        viewEmojiPalettes.setKeyboardActionListener(listener)
        listenerDeleteKeyOnTouch.setKeyboardActionListener(listener)
    }
}
