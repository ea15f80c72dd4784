/*
 * Shows an embedded emoji palette with a switch-to-text button and a delete key inside one frame.
 * In init the palette is inflated lazily from the KeyboardSwitcher singleton's theme context,
 * started with its label, key attributes and icons, then added to the container. So the switcher
 * must be ready when this view is built. Key input flows through a KeyboardActionListener.
 * setKeyboardActionListener gives it to both the palette and the delete key's touch listener.
 */
package com.velralia.feature.keyboard.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.android.inputmethod.keyboard.KeyboardActionListener
import com.android.inputmethod.keyboard.KeyboardSwitcher
import com.android.inputmethod.keyboard.emoji.EmojiPalettesView
import com.velralia.feature.keyboard.R
import timber.log.Timber

class KeyboardUnsupportedApplicationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    private companion object {

        private const val TAG = "KeyboardUnsupportedApplicationView"
    }

    interface Listener {

        fun onShowTextKeyboard()
    }

    /**
     * A null listener makes the switch-to-text tap do nothing.
     */
    var listener: Listener? = null

    /**
     * Inflated with no parent, so the layout params are supplied later in addView; the first
     * access happens in init.
     */
    private val viewEmojiPalettes: EmojiPalettesView by lazy {
        val context = KeyboardSwitcher.getInstance().themeContext
        val layoutInflater = LayoutInflater.from(context)
        layoutInflater.inflate(R.layout.emoji_palettes_embedded_view, null) as EmojiPalettesView
    }

    /**
     * This touch listener is made before it has a target; it sends delete events only after
     * setKeyboardActionListener passes one in.
     */
    private val listenerDeleteKeyOnTouch = EmojiPalettesView.DeleteKeyOnTouchListener()

    init {
        inflate(context, R.layout.view_keyboard_unsupported_application, this)

        val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

        val keyboardSwitcher = KeyboardSwitcher.getInstance()
        // If the switcher throws while giving the label, the error is logged and "A" is used, so
        // building the view still succeeds.
        val emojiPalettesSwitchToAlphaLabel = try {
            keyboardSwitcher.emojiPalettesSwitchToAlphaLabel
        } catch (t: Throwable) {
            // Fall back to a default label when the switcher can't provide one
            Timber.tag(TAG).e(t)

            "A"
        }

        viewEmojiPalettes.setHardwareAcceleratedDrawingEnabled(keyboardSwitcher.isHardwareAcceleratedDrawingEnabled)
        viewEmojiPalettes.startEmojiPalettes(
            emojiPalettesSwitchToAlphaLabel,
            keyboardSwitcher.emojiPalettesKeyVisualAtributes,
            keyboardSwitcher.emojiPalettesKeyboardIcons
        )

        // MATCH_PARENT params make the palette fill the container frame.
        findViewById<FrameLayout>(R.id.view_keyboard_unsupported_application_container_layout).addView(viewEmojiPalettes, layoutParams)

        findViewById<View>(R.id.view_keyboard_unsupported_application_switch_to_text).setOnClickListener {
            listener?.onShowTextKeyboard()
        }
        findViewById<View>(R.id.view_keyboard_unsupported_application_delete).setOnTouchListener(listenerDeleteKeyOnTouch)
    }

    fun setKeyboardActionListener(listener: KeyboardActionListener) {
        viewEmojiPalettes.setKeyboardActionListener(listener)
        // Both get the same listener, so emoji taps and deletes reach one target.
        listenerDeleteKeyOnTouch.setKeyboardActionListener(listener)
    }

}
