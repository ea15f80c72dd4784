/*
 * Empty-state view for the contacts list. It inflates its layout, wires the allow button to
 * Listener.onRequestContactsPermission, and lets the host switch the message and button wording
 * and set a sticker. listener is lateinit and read only on click, so the host must assign it
 * before the button can be tapped.
 */
package com.velralia.app.views.main.friendmoji

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView

import com.velralia.app.R
import com.velralia.app.views.main.emojis.StickerView
import com.velralia.core.data.Sticker

class FriendmojiNoContactsView : FrameLayout {

    lateinit var listener: Listener
    private lateinit var openContactsButton: Button
    private lateinit var noContactsText: TextView
    private lateinit var noContactsSticker: StickerView

    private var isContactsPermissionNeverAskAgainSelected: Boolean = false

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
    }

    private fun initView() {
        inflate(context, R.layout.view_no_contacts, this)
        // apply stores the button and attaches its click handler in one expression; the handler
        // reads listener only when tapped.
        openContactsButton = findViewById<Button>(R.id.fragment_friendmoji_allow_read_contacts).apply {
            setOnClickListener { listener.onRequestContactsPermission() }
        }
        noContactsText = findViewById(R.id.fragment_friendmoji_no_contacts_text)
        noContactsSticker = findViewById(R.id.view_no_contacts_image)
    }

    /**
     * When true, shows the not-allowed message and the open-settings button title; when false,
     * shows the open-settings description and button text. Until this is first called, the texts
     * are whatever the inflated layout holds.
     */
    fun setContactsPermissionNeverAskAgainSelected(isContactsPermissionNeverAskAgainSelected: Boolean) {
        this.isContactsPermissionNeverAskAgainSelected = isContactsPermissionNeverAskAgainSelected

        noContactsText.text = if (isContactsPermissionNeverAskAgainSelected) {
            resources.getString(R.string.contacts_screen_not_allowed_message)
        } else {
            resources.getString(R.string.contacts_screen_open_settings_description)
        }

        openContactsButton.text = if (isContactsPermissionNeverAskAgainSelected) {
            resources.getString(R.string.contacts_access_open_settings_button_title)
        } else {
            resources.getString(R.string.contacts_screen_open_settings_button)
        }
    }

    /**
     * A null sticker leaves the current sticker in place instead of clearing it.
     */
    fun setNoContactsSticker(sticker: Sticker?) {
        sticker?.let {
            noContactsSticker.setSticker(it)
        }
    }

    interface Listener {

        fun onRequestContactsPermission()
    }
}
