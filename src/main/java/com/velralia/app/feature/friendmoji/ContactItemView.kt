/*
 * A row view for one contact. setContact stores the data, fills the name and image, and toggles
 * the controls by whether the contact has a face id and whether it is loading. Clicks on the send
 * button, edit icon, image and arrow are forwarded to listener with the stored data. Both listener
 * and the stored data are lateinit, so they must be set before any click, or the access throws.
 */
package com.velralia.app.feature.friendmoji

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.bumptech.glide.Glide
import com.velralia.core.data.ContactItemViewData

class ContactItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {
    /**
     * This init block runs before the property initializers below it, so the layout is attached
     * before their findViewById calls.
     */
    init {
        inflate(context, R.layout.view_contact_item, this)
    }

    private lateinit var contactItemViewData: ContactItemViewData
    lateinit var listener: Listener;

    private val contactNameText: TextView = findViewById(R.id.view_contact_item_contact_name)
    private val contactImage: ImageView = findViewById(R.id.view_contact_item_contact_image)
    private val sendButton: Button = findViewById(R.id.view_contact_item_send_btn)
    private val editBtn: ImageView = findViewById(R.id.view_contact_item_edit)
    private val makeAvatarText: TextView = findViewById(R.id.view_contact_item_make_avatar_text)
    private val defaultContactImage: View = findViewById(R.id.view_contact_item_default_image)
    private val addFriendProgress: ProgressBar =
        findViewById(R.id.view_contact_item_add_friend_progress)
    private val arrowView: ImageView =  findViewById(R.id.view_contact_item_arrow)

    init {
        sendButton.setOnClickListener {
            listener.onSendClicked(contactItemViewData)
        }

        editBtn.setOnClickListener {
            listener.onEditClicked(contactItemViewData)
        }

        contactImage.setOnClickListener {
            listener.onFaceClicked(contactItemViewData)
        }

        // The arrow (shown once the contact has a face) adds that face to the friends.
        arrowView.setOnClickListener {
            listener.onAddToFriendClicked(contactItemViewData)
        }
    }

    fun setContact(contactItemViewData: ContactItemViewData) {
        this.contactItemViewData = contactItemViewData
        contactNameText.text = contactItemViewData.name
        // The face-visibility step runs before setLoading. Both touch sendButton and arrowView,
        // but one sets visibility and the other sets enabled state, so a contact that has a face
        // and is loading shows a disabled send button.
        setFaceViewsVisibility(contactItemViewData.faceId != null)
        setFaceImage(contactItemViewData.imageUri)
        setLoading(contactItemViewData.isLoading)
    }

    /**
     * Glide shows the placeholder drawable in contactImage until the image has loaded.
     */
    fun setFaceImage(imageUri: String?) {
        Glide.with(contactImage)
            .load(imageUri)
            .centerCrop()
            .placeholder(R.drawable.view_contact_item_no_avatar)
            .into(contactImage)
    }

    /**
     * Without a face, send becomes INVISIBLE rather than GONE and keeps its space in the layout,
     * while the edit icon and arrow collapse.
     */
    private fun setFaceViewsVisibility(isFaceExist: Boolean) {
        makeAvatarText.visibility = when (isFaceExist) {
            true -> GONE
            false -> VISIBLE
        }
        sendButton.visibility = when (isFaceExist) {
            true -> VISIBLE
            false -> INVISIBLE
        }
        editBtn.visibility = when (isFaceExist) {
            true -> VISIBLE
            false -> GONE
        }
        arrowView.visibility = when (isFaceExist) {
            true -> VISIBLE
            false -> GONE
        }
    }

    /**
     * Loading shows the default image and the progress bar and disables send and the arrow. The
     * contact image itself is left as it was set.
     */
    fun setLoading(isLoading: Boolean) {
        defaultContactImage.visibility = when (isLoading) {
            true -> VISIBLE
            false -> GONE
        }
        addFriendProgress.visibility = when (isLoading) {
            true -> VISIBLE
            false -> GONE
        }
        sendButton.isEnabled = when (isLoading) {
            false -> true
            true -> false
        }
        arrowView.isEnabled = when (isLoading) {
            false -> true
            true -> false
        }
    }

    /**
     * Unlike setLoading, this toggles only the progress bar and leaves the enabled state and the
     * default image unchanged.
     */
    fun setAddFriendLoading(isLoading: Boolean) {
        addFriendProgress.visibility = when (isLoading) {
            true -> VISIBLE
            false -> GONE
        }
    }

    /**
     * Each callback receives the data last passed to setContact.
     */
    interface Listener {
        fun onSendClicked(contactItemViewData: ContactItemViewData)
        fun onEditClicked(contactItemViewData: ContactItemViewData)
        fun onFaceClicked(contactItemViewData: ContactItemViewData)
        fun onAddToFriendClicked(contactItemViewData: ContactItemViewData)
    }

}
