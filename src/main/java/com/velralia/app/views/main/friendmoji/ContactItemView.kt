/*
 * Renders one contact row and forwards its taps to a Listener. The views are looked up once at
 * construction. setContact then stores the row's data, sets the name, shows either the face
 * controls or the make-avatar prompt, loads the image and applies the loading state. Each click
 * handler passes the most recently set data to listener. Both listener and setContact must
 * therefore be in place before the user can tap, or reading the lateinit properties throws.
 * setLoading and setAddFriendLoading can be called afterwards to update a bound row without
 * rebinding it.
 */
package com.velralia.app.views.main.friendmoji

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.velralia.app.R
import com.velralia.core.data.ContactItemViewData
import com.velralia.core.glide.GlideApp

class ContactItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var contactNameText: TextView
    private var contactImage: ImageView
    private var sendButton: Button
    private var editBtn: ImageView
    private var makeAvatarText: TextView
    private var buttonsContainer: LinearLayout
    private var defaultContactImage: View
    private var addFriendProgress: ProgressBar
    private var arrowView: ImageView
    private var loadinButton1: ImageView
    private var loadinButton2: ImageView

    /**
     * Holds the data from the last setContact call. The click handlers read it at tap time, not at
     * construction, so they report whichever contact is currently bound.
     */
    private lateinit var contactItemViewData: ContactItemViewData

    lateinit var listener: Listener

    init {
        inflate(context, R.layout.view_contact_item, this)
        contactNameText = findViewById(R.id.view_contact_item_contact_name)
        contactImage = findViewById(R.id.view_contact_item_contact_image)
        sendButton = findViewById(R.id.view_contact_item_send_btn)
        editBtn = findViewById(R.id.view_contact_item_edit)
        makeAvatarText = findViewById(R.id.view_contact_item_make_avatar_text)
        buttonsContainer = findViewById(R.id.view_contact_item_buttons_container)
        defaultContactImage = findViewById(R.id.view_contact_item_default_image)
        addFriendProgress = findViewById(R.id.view_contact_item_add_friend_progress)
        arrowView = findViewById(R.id.view_contact_item_arrow)
        loadinButton1 = findViewById(R.id.view_contact_item_loading_btn_1)
        loadinButton2 = findViewById(R.id.view_contact_item_loading_btn_2)

        sendButton.setOnClickListener {
            listener.onSendClicked(contactItemViewData)
        }

        editBtn.setOnClickListener {
            listener.onEditClicked(contactItemViewData)
        }

        contactImage.setOnClickListener {
            listener.onFaceClicked(contactItemViewData)
        }

        // The arrow (shown once the contact has a face, disabled while loading) adds that face as a friend.
        arrowView.setOnClickListener {
            listener.onAddToFriendClicked(contactItemViewData)
        }
    }

    fun setContact(contactItemViewData: ContactItemViewData) {
        this.contactItemViewData = contactItemViewData

        contactNameText.text = contactItemViewData.name

        // A null faceId hides the edit button, the buttons container and the arrow and shows the
        // make-avatar text; any non-null id does the reverse.
        setFaceViewsVisibility(contactItemViewData.faceId != null)
        setFaceImage(contactItemViewData.imageUri)

        setLoading(contactItemViewData.isLoading)
    }

    /**
     * Loads the image with Glide, cropped to fill the view, with the no-avatar drawable as
     * placeholder. It is public so a caller can change the picture without calling setContact
     * again.
     */
    fun setFaceImage(imageUri: String?) {
        GlideApp.with(contactImage)
            .load(imageUri)
            .centerCrop()
            .placeholder(R.drawable.view_contact_item_no_avatar)
            .into(contactImage)
    }

    private fun setFaceViewsVisibility(isFaceExist: Boolean) {
        makeAvatarText.visibility = if (isFaceExist) View.GONE else View.VISIBLE
        buttonsContainer.visibility = if (isFaceExist) View.VISIBLE else View.GONE
        editBtn.visibility = if (isFaceExist) View.VISIBLE else View.GONE
        arrowView.visibility = if (isFaceExist) View.VISIBLE else View.GONE
    }

    /**
     * While loading, the send button is replaced by the default image, the progress bar and the
     * two loading images. The arrow is disabled instead of hidden, so its visibility stays as
     * setFaceViewsVisibility left it.
     */
    fun setLoading(isLoading: Boolean) {
        defaultContactImage.visibility = if (isLoading) View.VISIBLE else View.GONE
        addFriendProgress.visibility = if (isLoading) View.VISIBLE else View.GONE
        sendButton.visibility = if (isLoading) View.GONE else View.VISIBLE
        loadinButton1.visibility = if (isLoading) View.VISIBLE else View.GONE
        loadinButton2.visibility = if (isLoading) View.VISIBLE else View.GONE
        arrowView.isEnabled = !isLoading
    }

    /**
     * Unlike setLoading, this toggles only the progress bar and leaves the send button and arrow
     * as they are. A later setLoading or setContact overrides it.
     */
    fun setAddFriendLoading(isLoading: Boolean) {
        addFriendProgress.visibility = if (isLoading) View.VISIBLE else View.GONE
    }

    interface Listener {

        fun onEditClicked(contactItemViewData: ContactItemViewData)

        fun onSendClicked(contactItemViewData: ContactItemViewData)

        fun onFaceClicked(contactItemViewData: ContactItemViewData)

        fun onAddToFriendClicked(contactItemViewData: ContactItemViewData)
    }
}
