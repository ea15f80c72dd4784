/*
 * Builds the friend screen's list as a flat sequence of RecyclerViewItem values: a top header,
 * then a permission prompt, a loading placeholder, or contact sections each led by a caption row.
 * Every setter that changes which rows exist records its input and calls refreshItemsList, which
 * rebuilds the sequence and diffs it against the current one. setFaceIdsAddingToFriend instead
 * diffs the unchanged sequence to rebind only contacts whose pending state flipped. The header and
 * permission views are captured when they attach, so faces and stickers can be pushed to them
 * without a rebind, and the listener must be assigned before any holder is created.
 */
package com.velralia.app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.R
import com.velralia.app.views.main.friendmoji.ContactItemView
import com.velralia.app.views.main.friendmoji.ContactSectionHeaderView
import com.velralia.app.views.main.friendmoji.FriendmojiNoContactsView
import com.velralia.app.views.main.friendmoji.FriendmojiTopView
import com.velralia.core.data.ContactItemViewData
import com.velralia.core.data.Face
import com.velralia.core.data.Sticker

/**
 * Each RecyclerViewItem reports one of these, getItemViewType returns it, and onCreateViewHolder
 * and onBindViewHolder switch on it.
 */
internal const val ITEM_VIEW_TYPE_HEADER = 1
internal const val ITEM_VIEW_TYPE_CONTACT_HEADER = 2
internal const val ITEM_VIEW_TYPE_CONTACT_ITEM = 3
internal const val ITEM_VIEW_TYPE_CONTACTS_LOADING = 4
internal const val ITEM_VIEW_TYPE_NO_READ_CONTACTS_PERMISSION = 5

class FriendmojiRecyclerViewAdapter(private val context: Context)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface Listener : FriendmojiNoContactsView.Listener,
        ContactItemView.Listener,
        FriendmojiTopView.Listener {
        fun onContactItemViewDataBind(contactItemViewData: ContactItemViewData)
        fun onItemClicked(contactItemViewData: ContactItemViewData)
    }

    lateinit var listener: Listener

    /**
     * Set in onViewAttachedToWindow and null until the matching row first attaches, so pushes made
     * before then do not reach a view.
     */
    private var viewFriendmojiTop: FriendmojiTopView? = null
    private var viewFriendmojiNoContacts: FriendmojiNoContactsView? = null

    private var isReadContactsPermissionGranted: Boolean = false
    private var isContactsPermissionNeverAskAgainSelected: Boolean = false

    private var isContactsLoading: Boolean = false

    private var faces: List<Face> = emptyList()
    private var contactsTop: List<ContactItemViewData> = emptyList()
    private var contactsAll: List<ContactItemViewData> = emptyList()
    /**
     * Face ids with an add-to-friend request in progress; a contact row whose faceId is in this
     * set shows the loading state.
     */
    private var faceIdsAddingToFriend: Set<String> = emptySet()

    /**
     * The sequence the adapter currently shows; it is replaced only in refreshItemsList.
     */
    private var items : List<RecyclerViewItem> = emptyList()

    // Same list on both sides; only the "adding to friend" state of contact items may change.
    private class FaceIdIsAddingToFriendDiffUtilCallback(
        private val items: List<RecyclerViewItem>,
        private val faceIdsAddingToFriendOld: Set<String>,
        private val faceIdsAddingToFriendNew: Set<String>) : DiffUtil.Callback() {

        // Both sides are the same list, so position i is always item i.
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) = true

        override fun getOldListSize() = items.size

        override fun getNewListSize() = oldListSize

        // Only contact rows can differ. With old set {a} and new set {a, b}, the row whose faceId
        // is b is reported changed and rebound, while non-contact rows never are.
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val old = items[oldItemPosition]

            if (old is ContactRecyclerViewItem) {
                val isAddingToFriendOld = faceIdsAddingToFriendOld.contains(old.contact.faceId)

                val isAddingToFriendNew = faceIdsAddingToFriendNew.contains(old.contact.faceId)

                return isAddingToFriendOld == isAddingToFriendNew
            } else {
                return true
            }
        }

    }

    private class SuggestionsDiffUtilCallback(private val itemsOld: List<RecyclerViewItem>,
                                              private val itemsNew: List<RecyclerViewItem>) : DiffUtil.Callback(){
        override fun getOldListSize() = itemsOld.size

        override fun getNewListSize() = itemsNew.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = itemsOld[oldItemPosition]
            val newItem = this.itemsNew[newItemPosition]

            // Different view types never match. Headers match by caption and contacts by
            // contactId; the remaining types occur at most once per list, so they match any row of
            // the same type.
            if (oldItem.itemViewType != newItem.itemViewType) {
                return false
            }

            return when {
                oldItem is ContactHeaderRecyclerViewItem && newItem is ContactHeaderRecyclerViewItem -> oldItem.caption == newItem.caption
                oldItem is ContactRecyclerViewItem && newItem is ContactRecyclerViewItem -> oldItem.contact.contactId == newItem.contact.contactId
                else -> true
            }
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // HeaderRecyclerViewItem and NoReadContactsPermissionRecyclerViewItem do not override
            // equals and are created anew on each build, so these rows compare unequal and are
            // rebound on every refresh.
            return itemsOld[oldItemPosition] == itemsNew[newItemPosition]
        }

    }

    class HeaderViewHolder(val headerView: FriendmojiTopView): RecyclerView.ViewHolder(headerView) {
        fun bind(faces: List<Face>) {
            headerView.setFaces(faces)
        }
    }

    /**
     * Has nothing to bind; its only content is the inflated layout.
     */
    private class ContactsLoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    private class ContactViewHolder(private val contactItemView: ContactItemView,
                                    listener: Listener)
        : RecyclerView.ViewHolder(contactItemView) {

        /**
         * Null until the first setContact, so a click before then is ignored.
         */
        private var contactItemViewData: ContactItemViewData? = null

        init {
            contactItemView.listener = listener
            // Installed once per holder; it reads whatever contact was bound last, so a recycled
            // holder needs no new listener.
            contactItemView.setOnClickListener {
                contactItemViewData?.let { contactItemViewData ->
                    listener.onItemClicked(contactItemViewData)
                }
            }
        }

        fun setContact(contactItemViewData: ContactItemViewData) {
            this.contactItemViewData = contactItemViewData

            contactItemView.setContact(contactItemViewData)
        }

        fun setAddToFriendLoading(isLoading: Boolean) {
            contactItemView.setAddFriendLoading(isLoading)
        }
    }

    class ContactHeaderViewHolder(private val headerView: ContactSectionHeaderView): RecyclerView.ViewHolder(headerView) {
        fun setCaption(caption: String) {
            headerView.setCaption(caption)
        }
    }

    class NoReadContactsPermissionViewHolder(val view: FriendmojiNoContactsView): RecyclerView.ViewHolder(view) {

        fun setContactsPermissionNeverAskAgainSelected(isContactsPermissionNeverAskAgainSelected: Boolean) {
            view.setContactsPermissionNeverAskAgainSelected(isContactsPermissionNeverAskAgainSelected)
        }

    }

    fun setIsReadContactsPermissionGranted(isPermissionGranted: Boolean) {
        if (isReadContactsPermissionGranted == isPermissionGranted) {
            return
        }

        isReadContactsPermissionGranted = isPermissionGranted

        refreshItemsList()
    }

    /**
     * The rebuild is how this flag reaches the view: the permission row's item is a new instance
     * that compares unequal, so the row is rebound and reads this field.
     */
    fun setContactsPermissionNeverAskAgainSelected(isContactsPermissionNeverAskAgainSelected: Boolean) {
        this.isContactsPermissionNeverAskAgainSelected = isContactsPermissionNeverAskAgainSelected

        refreshItemsList()
    }

    fun setContactsList(contactsTop: List<ContactItemViewData>,
                        contactsAll: List<ContactItemViewData>) {
        this.contactsTop = contactsTop
        this.contactsAll = contactsAll

        refreshItemsList()
    }

    fun setFaces(faces: List<Face>) {
        // No notification is sent; the attached header gets the faces directly, and the stored
        // list is used the next time the header row binds.
        this.faces = faces

        viewFriendmojiTop?.setFaces(faces)
    }

    fun setNoContactsSticker(sticker: Sticker?) {
        // The sticker is not stored, so it only reaches a permission view that has already
        // attached; onViewAttachedToWindow resets it to null on each attach.
        viewFriendmojiNoContacts?.setNoContactsSticker(sticker)
    }

    fun setFaceIdsAddingToFriend(faceIds: Set<String>) {
        // The diff compares the old set with the new one over the same items, so it must be
        // computed before faceIdsAddingToFriend is replaced; dispatching afterwards lets the
        // rebinds read the new set.
        val faceIdIsAddingToFriendDiffUtilCallback = FaceIdIsAddingToFriendDiffUtilCallback(
            items,
            faceIdsAddingToFriend,
            faceIds
        )

        val diffResult = DiffUtil.calculateDiff(faceIdIsAddingToFriendDiffUtilCallback)

        faceIdsAddingToFriend = faceIds

        diffResult.dispatchUpdatesTo(this)
    }

    fun setContactsLoading(isContactsLoading: Boolean) {
        this.isContactsLoading = isContactsLoading

        refreshItemsList()
    }

    private fun buildItemsList() : List<RecyclerViewItem> = run {
        // With permission missing the list is header plus prompt, whatever the loading flag; while
        // loading it is header plus placeholder. Otherwise, for two top and three other contacts,
        // it is header, top caption, 2 contacts, all caption and 3 contacts, eight rows.
        listOf(HeaderRecyclerViewItem()) +
        when {
            !isReadContactsPermissionGranted -> listOf(NoReadContactsPermissionRecyclerViewItem())
            isContactsLoading -> listOf(ContactsLoadingRecyclerViewItem())
            else -> {
                (if (contactsTop.isEmpty()) {
                    emptyList()
                } else {
                    listOf(
                        ContactHeaderRecyclerViewItem(
                            caption = context.getString(R.string.contacts_screen_top_section_title)
                        )
                    ) + contactsTop.map {
                        ContactRecyclerViewItem(it)
                    }
                }) +
                listOf(ContactHeaderRecyclerViewItem(
                    caption = context.getString(R.string.contacts_screen_all_section_title)
                )) +
                contactsAll.map {
                    ContactRecyclerViewItem(it)
                }
            }
        }
    }

    private fun refreshItemsList() {
        val itemsNew = buildItemsList()

        val suggestionsDiffUtilCallback = SuggestionsDiffUtilCallback(
            items,
            itemsNew
        )

        val diffResult = DiffUtil.calculateDiff(suggestionsDiffUtilCallback)

        // items is replaced between diff and dispatch: the diff needs the old list, and the item
        // count and binds that follow the notifications must see the new one.
        items = itemsNew

        diffResult.dispatchUpdatesTo(this)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].itemViewType
    }

    private fun createHeaderViewHolder(parent: ViewGroup): HeaderViewHolder {
        val headerView = FriendmojiTopView(parent.context)

        headerView.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        // The listener is read here, so it has to be assigned before the header row is created.
        headerView.setListener(listener)

        return HeaderViewHolder(headerView)
    }

    private fun createContactHeaderViewHolder(parent: ViewGroup): ContactHeaderViewHolder {
        val headerView = ContactSectionHeaderView(parent.context)

        headerView.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        return ContactHeaderViewHolder(headerView)
    }

    private fun createContactItemViewHolder(parent: ViewGroup): ContactViewHolder {
        val contactItemViewHeight = parent.resources.getDimensionPixelSize(R.dimen.view_contact_item_height)

        val contactItemView = ContactItemView(parent.context)

        contactItemView.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, contactItemViewHeight)

        return ContactViewHolder(contactItemView, listener)
    }

    private fun createContactsLoadingViewHolder(parent: ViewGroup): ContactsLoadingViewHolder {
        // The loading view fills whatever height remains below the header.
        viewFriendmojiTop?.measure(
            View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )

        // Measuring at the parent's exact width and unbounded height gives the header's natural
        // height; before the header has attached, the reference is null and the height counts as
        // 0.
        val headerHeight = viewFriendmojiTop?.measuredHeight ?: 0

        // For a 1600 px parent and a 400 px header this is 1200 px.
        val contactsLoadingViewHeight = parent.height - headerHeight

        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_friendmoji_contacts_loading, null, false)

        view.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, contactsLoadingViewHeight
        )

        return ContactsLoadingViewHolder(view)
    }

    private fun createNoReadContactsPermissionViewHolder(parent: ViewGroup): NoReadContactsPermissionViewHolder {
        // Fills the height remaining below the header, but never less than the view's minimum height.
        viewFriendmojiTop?.measure(
            View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )

        val headerHeight = viewFriendmojiTop?.measuredHeight ?: 0

        val parentHeight = parent.height
        // minimumHeight holds the space left under the header, and getHeightConstraint returns the
        // larger of it and view.minimumHeight. With a 1600 px parent, a 1200 px header and a 600
        // px dimension, the row is 600 px.
        val minimumHeight = parentHeight - headerHeight

        val view = FriendmojiNoContactsView(parent.context)

        view.minimumHeight = context.resources.getDimensionPixelSize(R.dimen.fragment_friendmoji_no_read_contact_permission_min_height)

        fun getHeightConstraint(): Int {
            return if (minimumHeight < view.minimumHeight) {
                view.minimumHeight
            } else {
                minimumHeight
            }
        }

        view.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, getHeightConstraint()
        )

        view.listener = listener

        return NoReadContactsPermissionViewHolder(view)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            ITEM_VIEW_TYPE_HEADER -> createHeaderViewHolder(parent)
            ITEM_VIEW_TYPE_CONTACTS_LOADING -> createContactsLoadingViewHolder(parent)
            ITEM_VIEW_TYPE_CONTACT_HEADER -> createContactHeaderViewHolder(parent)
            ITEM_VIEW_TYPE_CONTACT_ITEM -> createContactItemViewHolder(parent)
            ITEM_VIEW_TYPE_NO_READ_CONTACTS_PERMISSION -> createNoReadContactsPermissionViewHolder(parent)
            else -> throw IllegalArgumentException("Wrong view type.")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            ITEM_VIEW_TYPE_HEADER -> (holder as HeaderViewHolder).bind(faces)
            ITEM_VIEW_TYPE_CONTACTS_LOADING -> {

            }
            ITEM_VIEW_TYPE_CONTACT_HEADER -> {
                val contactHeaderItem = items[position] as ContactHeaderRecyclerViewItem
                (holder as ContactHeaderViewHolder).setCaption(contactHeaderItem.caption)
            }
            ITEM_VIEW_TYPE_CONTACT_ITEM -> {
                val contactItem = items[position] as ContactRecyclerViewItem
                // The loading state is derived at bind time from faceIdsAddingToFriend, which is
                // why the adding-to-friend diff only needs to trigger a rebind.
                val addToFriendIsLoading = contactItem.contact.faceId in faceIdsAddingToFriend
                with(holder as ContactViewHolder) {
                    setAddToFriendLoading(addToFriendIsLoading)
                    setContact(contactItem.contact)
                }

                // Reported on every bind of a contact row, including rebinds caused by diffs.
                listener.onContactItemViewDataBind(contactItem.contact)
            }
            ITEM_VIEW_TYPE_NO_READ_CONTACTS_PERMISSION -> (holder as NoReadContactsPermissionViewHolder).setContactsPermissionNeverAskAgainSelected(isContactsPermissionNeverAskAgainSelected)
            else -> throw IllegalArgumentException("Wrong view type.")
        }
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)

        // Each attach of one of these rows replaces the stored reference with that row's view.
        when (holder) {
            is NoReadContactsPermissionViewHolder -> {
                // Any sticker from an earlier push is cleared, so setNoContactsSticker has to be
                // called after this attach for one to show.
                holder.view.setNoContactsSticker(null)

                viewFriendmojiNoContacts = holder.view
            }
            is HeaderViewHolder -> {
                viewFriendmojiTop = holder.headerView
            }
        }
    }

}
