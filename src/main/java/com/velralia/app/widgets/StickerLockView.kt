/*
 * Lock overlay that replaces all of its content with one of several layouts, chosen by whether it
 * is shown in a keyboard and by the monetization icon style. The three arguments are bundled into
 * a value-compared state, so a repeat call with the same state skips the rebuild.
 */
package com.velralia.app.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.velralia.app.R
import com.velralia.core.monetization.MonetizationIcon

class StickerLockView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    private var lockState: LockState? = null

    fun setIsLocked(isKeyboard: Boolean, isKeyboardBig: Boolean, monetizationIcon: MonetizationIcon) {
        val newLockState = LockState(isKeyboard, isKeyboardBig, monetizationIcon)
        // Data class equality compares all three fields, and lockState starts null, so the first
        // call always inflates.
        if (newLockState == lockState) {
            return
        }
        removeAllViews()
        // In keyboard mode the icon style plays no part in choosing the layout, though it still
        // counts in the state comparison.
        if (isKeyboard) {
            if (isKeyboardBig) {
                inflate(context, R.layout.view_sticker_lock_keyboard_big, this)
            } else {
                inflate(context, R.layout.view_sticker_lock_keyboard_small, this)
            }
        } else {
            when (monetizationIcon) {
                MonetizationIcon.WHITE_ICON -> inflate(context, R.layout.view_sticker_lock_icon_white, this)
                MonetizationIcon.PURPLE_ICON -> inflate(context, R.layout.view_sticker_lock_icon_purple, this)
                MonetizationIcon.WHITE_ICON_WITH_TEXT, MonetizationIcon.PURPLE_ICON_WITH_TEXT, MonetizationIcon.VIOLET_ICON_WITH_TEXT -> {
                    inflate(context, R.layout.view_sticker_lock_premium_badge, this)
                    findViewById<PremiumBadgeView>(R.id.premiumBadge).setMonetizationIcon(monetizationIcon)
                }
            }
        }
        lockState = newLockState
    }

    private data class LockState(
        val isKeyboard: Boolean,
        val isKeyboardBig: Boolean,
        val monetizationIcon: MonetizationIcon
    )
}
