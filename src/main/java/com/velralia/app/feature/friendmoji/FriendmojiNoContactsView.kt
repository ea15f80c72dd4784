/*
 * A view that prompts for contacts access. It inflates its own layout and wires a button that asks
 * its listener to request the contacts permission. Callers switch the message and button label
 * between two wordings with a never-ask-again flag, and they may supply a sticker image.
 */
package com.velralia.app.feature.friendmoji

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import com.velralia.app.views.main.emojis.StickerView
import com.velralia.core.data.Sticker

class FriendmojiNoContactsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        FrameLayout(context, attrs, defStyleAttr) {

    interface Listener {
        fun onRequestContactsPermission()
    }

    /**
     * Must be set before the button is tapped, or the click throws because the lateinit property
     * is uninitialized.
     */
    lateinit var listener: Listener

    private var isContactsPermissionNeverAskAgainSelected: Boolean = false

    private lateinit var openContactsButton: Button
    private lateinit var noContactsText: TextView
    private lateinit var noContactsSticker: StickerView

    init {
        // Inflation must come first, since the lookups below find children attached to this view.
        inflate(context, R.layout.view_no_contacts, this)

        openContactsButton = findViewById<Button>(R.id.fragment_friendmoji_allow_read_contacts)
        openContactsButton.setOnClickListener {
            listener.onRequestContactsPermission()
        }

        noContactsText = findViewById(R.id.fragment_friendmoji_no_contacts_text)
        noContactsSticker = findViewById(R.id.view_no_contacts_image)
    }

    /**
     * The flag switches the text and the button label together. True shows the not-allowed message
     * with the open-settings button title, and false shows the settings description and its own
     * button wording.
     */
    fun setContactsPermissionNeverAskAgainSelected(isContactsPermissionNeverAskAgainSelected: Boolean) {
        this.isContactsPermissionNeverAskAgainSelected =
            isContactsPermissionNeverAskAgainSelected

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

    fun setNoContactsSticker(sticker: Sticker?) {
        // A null sticker leaves the current image unchanged rather than clearing it.
        if (sticker != null) {
            noContactsSticker.setSticker(sticker)
        }
    }
}
