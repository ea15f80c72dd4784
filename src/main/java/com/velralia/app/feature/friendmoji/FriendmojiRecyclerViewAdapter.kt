/*
 * Shows a contact list for adding friends in a RecyclerView: a top face header row, then a
 * permission prompt, a loading row, or top and all contact sections with a search row. Setters
 * store screen state in fields and call refreshItemsList, which rebuilds the flat row list with
 * buildItemsList and lets DiffUtil dispatch only the rows that changed. The set of contacts being
 * added as friends is diffed separately against the unchanged row list, so only contacts whose
 * loading flag flipped get rebound. onViewAttachedToWindow keeps the attached header and
 * permission views, so faces, the sticker and the never-ask-again flag can be pushed to them
 * without a rebind.
 */
package com.velralia.app.feature.friendmoji

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.velralia.app.views.main.friendmoji.ContactSectionHeaderView
import com.velralia.core.data.ContactItemViewData
import com.velralia.core.data.Face
import com.velralia.core.data.Sticker

/**
 * One Listener instance is handed to every row view and holder, so all clicks and child-view
 * callbacks from the list reach the same object.
 */
class FriendmojiRecyclerViewAdapter(
    private val listener: Listener,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Combines the listeners of the child views so the adapter's single listener can be set
     * directly on each of them.
     */
    interface Listener : FriendmojiNoContactsView.Listener,
        ContactItemView.Listener,
        FriendmojiTopView.Listener {
        /**
         * Called from onBindViewHolder each time a contact row is bound, after the holder has
         * received the contact.
         */
        fun onContactItemViewDataBind(contactItemViewData: ContactItemViewData)
        fun onItemClicked(contactItemViewData: ContactItemViewData)
        fun onSearchClicked()
    }

    /**
     * Holds the top face view; onViewAttachedToWindow reads headerView so the adapter can update
     * faces without a rebind.
     */
    class HeaderViewHolder(val headerView: FriendmojiTopView) : RecyclerView.ViewHolder(headerView) {
        fun bind(faces: List<Face>) {
            headerView.setFaces(faces)
        }
    }

    private class ContactViewHolder(
        private val contactItemView: ContactItemView,
        listener: Listener,
    ) : RecyclerView.ViewHolder(contactItemView) {

        /**
         * Null until the first setContact; the click listener reads it at click time, so a
         * recycled holder reports its current contact and a click before any bind does nothing.
         */
        private var contactItemViewData: ContactItemViewData? = null

        /**
         * The listener and click handler are set once per holder at creation, not on every bind.
         */
        init {
            contactItemView.listener = listener
            contactItemView.setOnClickListener {
                contactItemViewData?.let { contact -> listener.onItemClicked(contact) }
            }
        }

        fun setContact(contact: ContactItemViewData) {
            this.contactItemViewData = contact

            contactItemView.setContact(contact)
        }

        fun setAddToFriendLoading(isLoading: Boolean) {
            contactItemView.setAddFriendLoading(isLoading)
        }
    }

    class ContactHeaderViewHolder(private val headerView: ContactSectionHeaderView) : RecyclerView.ViewHolder(headerView) {
        fun bind(item : RecyclerViewItem.ContactHeader) {
            headerView.setCaption(item.captionResId)
        }
    }

    class NoReadContactsPermissionViewHolder(val view: FriendmojiNoContactsView) : RecyclerView.ViewHolder(view) {

        fun setContactsPermissionNeverAskAgainSelected(isContactsPermissionNeverAskAgainSelected: Boolean) {
            view.setContactsPermissionNeverAskAgainSelected(isContactsPermissionNeverAskAgainSelected)
        }
    }

    /**
     * Rows of different view types are never the same item; section headers match by caption
     * resource, contacts by contactId, and the single-instance rows (header, search, loading,
     * permission) match whenever their types match. A contact whose contactId is unchanged but
     * whose other data differs counts as the same item with changed contents, so it is updated in
     * place rather than removed and inserted.
     */
    private class SuggestionsDiffUtilCallback(
        private val itemsOld: List<RecyclerViewItem>,
        private val itemsNew: List<RecyclerViewItem>,
    ) : DiffUtil.Callback() {

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = itemsOld[oldItemPosition]
            val newItem = itemsNew[newItemPosition]

            if (oldItem.itemViewType != newItem.itemViewType) {
                return false
            }

            return if (oldItem is RecyclerViewItem.ContactHeader && newItem is RecyclerViewItem.ContactHeader) {
                oldItem.captionResId == newItem.captionResId
            } else if (oldItem is RecyclerViewItem.Contact && newItem is RecyclerViewItem.Contact) {
                oldItem.contact.contactId == newItem.contact.contactId
            } else {
                true
            }
        }

        override fun getOldListSize(): Int = itemsOld.size

        override fun getNewListSize(): Int = itemsNew.size

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = itemsOld[oldItemPosition]
            val newItem = itemsNew[newItemPosition]

            return oldItem == newItem
        }
    }

    /**
     * Old and new lists are the same row list, so every position maps to itself and only
     * areContentsTheSame decides. A contact row changes when its faceId is in one set but not the
     * other; with old set {x} and new set {}, the row whose faceId is x is reported changed and
     * every other row is not.
     */
    private class FaceIdIsAddingToFriendDiffUtilCallback(
        private val items: List<RecyclerViewItem>,
        private val faceIdsAddingToFriendOld: Set<String>,
        private val faceIdsAddingToFriendNew: Set<String>,
    ) : DiffUtil.Callback() {

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean = true

        override fun getOldListSize(): Int = items.size

        /**
         * The row list itself does not change here, only the loading set, so both sizes are equal.
         */
        override fun getNewListSize(): Int = getOldListSize()

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val contactRecyclerViewItem = (items[oldItemPosition] as? RecyclerViewItem.Contact)
                ?: return true

            return faceIdsAddingToFriendOld.contains(contactRecyclerViewItem.contact.faceId) == faceIdsAddingToFriendNew.contains(contactRecyclerViewItem.contact.faceId)
        }
    }

    private class ContactsLoadingViewHolder(view: View) : RecyclerView.ViewHolder(view)

    private class SearchViewHolder(
        view: View,
        listener: Listener,
    ) : RecyclerView.ViewHolder(view) {

        init {
            view.setOnClickListener {
                listener.onSearchClicked()
            }
        }
    }

    /**
     * State read by buildItemsList and onBindViewHolder; the public setters write these fields.
     */
    private var isReadContactsPermissionGranted: Boolean = false
    private var isContactsPermissionNeverAskAgainSelected = false
    private var faces: List<Face> = emptyList()
    private var faceIdsAddingToFriend: Set<String> = emptySet()
    private var contactsTop: List<ContactItemViewData> = emptyList()
    private var contactsAll: List<ContactItemViewData> = emptyList()
    private var isContactsLoading: Boolean = false

    /**
     * Rows currently shown; getItemCount, getItemViewType and onBindViewHolder all index into it,
     * so it must match what was last dispatched.
     */
    private var items: List<RecyclerViewItem> = emptyList()

    /**
     * Set in onViewAttachedToWindow and null until those rows first attach; they then point at the
     * last view of each kind that attached.
     */
    private var viewFriendmojiNoContacts: FriendmojiNoContactsView? = null
    private var viewFriendmojiTop: FriendmojiTopView? = null
    private var noContactsSticker: Sticker? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType is the ordinal returned by getItemViewType, so indexing values() recovers the
        // enum.
        return when (ItemViewType.values()[viewType]) {
            ItemViewType.Header -> createHeaderViewHolder(parent)
            ItemViewType.ContactItem -> createContactItemViewHolder(parent)
            ItemViewType.ContactHeader -> createContactHeaderViewHolder(parent)
            ItemViewType.ContactsLoading -> createContactsLoadingViewHolder(parent)
            ItemViewType.NoReadContactsPermission -> createNoReadContactsPermissionViewHolder(parent)
            ItemViewType.Search -> createSearchViewHolder(parent)
        }
    }

    private fun createHeaderViewHolder(parent: ViewGroup) : HeaderViewHolder {
        return HeaderViewHolder(FriendmojiTopView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
            setListener(listener)
        })
    }

    private fun createContactHeaderViewHolder(parent: ViewGroup): ContactHeaderViewHolder {
        return ContactHeaderViewHolder(ContactSectionHeaderView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        })
    }

    private fun createContactItemViewHolder(parent: ViewGroup): ContactViewHolder {
        return ContactViewHolder(ContactItemView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        }, listener)
    }

    /**
     * The loading row fills the height left under the top header. The header is measured at the
     * parent's exact width with unbounded height to get its wrap-content height; if no header has
     * attached yet this is 0 and the row takes the full parent height. With a parent of 1800 px
     * and a header of 600 px the row is 1200 px tall.
     */
    private fun createContactsLoadingViewHolder(parent: ViewGroup): ContactsLoadingViewHolder {
        viewFriendmojiTop?.measure(
            View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val viewFriendmojiTopHeight = viewFriendmojiTop?.measuredHeight ?: 0

        val height = parent.height - viewFriendmojiTopHeight

        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.view_friendmoji_contacts_loading, null, false)
        view.layoutParams = RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.MATCH_PARENT,
            height,
        )
        return ContactsLoadingViewHolder(view)
    }

    /**
     * Same height rule as the loading row, but never below the minimum height from resources: with
     * a parent of 1000 px, a header of 700 px and a minimum of 400 px, 300 is raised to 400.
     */
    private fun createNoReadContactsPermissionViewHolder(parent: ViewGroup): NoReadContactsPermissionViewHolder {
        viewFriendmojiTop?.measure(
            View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val viewFriendmojiTopHeight = viewFriendmojiTop?.measuredHeight ?: 0
        val height = parent.height

        val view = FriendmojiNoContactsView(parent.context).apply {
            minimumHeight = parent.context.resources.getDimensionPixelSize(
                R.dimen.fragment_friendmoji_no_read_contact_permission_min_height
            )

            var actualHeight = height - viewFriendmojiTopHeight
            if (actualHeight < minimumHeight) {
                actualHeight = minimumHeight
            }

            layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                actualHeight,
            )
            // The qualified reference picks the adapter's listener rather than the view's own
            // listener property inside apply.
            listener = this@FriendmojiRecyclerViewAdapter.listener
        }
        return NoReadContactsPermissionViewHolder(view)
    }

    private fun createSearchViewHolder(parent: ViewGroup): SearchViewHolder {
        return SearchViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.view_contacts_list_search, null, false).apply {
                layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
            },
            listener
        )
    }

    /**
     * Each cast holds because onCreateViewHolder built the holder from the same view type that
     * getItemViewTypeEnum reports for this position.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewTypeEnum(position)) {
            ItemViewType.Header -> (holder as HeaderViewHolder).bind(
                faces = faces
            )
            ItemViewType.ContactItem -> {
                val item = items[position] as RecyclerViewItem.Contact

                holder as ContactViewHolder
                // The loading state comes from faceIdsAddingToFriend by faceId, so the change
                // notifications from setFaceIdsAddingToFriend refresh it on rebind.
                holder.setAddToFriendLoading(faceIdsAddingToFriend.contains(item.contact.faceId))
                holder.setContact(item.contact)
                listener.onContactItemViewDataBind(item.contact)
            }
            ItemViewType.ContactHeader -> {
                val item = items[position] as RecyclerViewItem.ContactHeader

                holder as ContactHeaderViewHolder
                holder.bind(item)
            }
            ItemViewType.NoReadContactsPermission -> (holder as NoReadContactsPermissionViewHolder).setContactsPermissionNeverAskAgainSelected(isContactsPermissionNeverAskAgainSelected)
            ItemViewType.ContactsLoading -> {}
            ItemViewType.Search -> {}
        }
    }

    /**
     * Returns early when the value is unchanged, skipping the rebuild and diff.
     */
    fun setIsReadContactsPermissionGranted(isPermissionGranted: Boolean) {
        if (isReadContactsPermissionGranted == isPermissionGranted) {
            return
        }

        isReadContactsPermissionGranted = isPermissionGranted

        refreshItemsList()
    }

    /**
     * buildItemsList does not read this flag, so an attached permission view is updated directly
     * and later binds read the stored field.
     */
    fun setContactsPermissionNeverAskAgainSelected(isContactsPermissionNeverAskAgainSelected: Boolean) {
        this.isContactsPermissionNeverAskAgainSelected = isContactsPermissionNeverAskAgainSelected

        viewFriendmojiNoContacts?.setContactsPermissionNeverAskAgainSelected(isContactsPermissionNeverAskAgainSelected)

        refreshItemsList()
    }

    fun setContactsList(contactsTop: List<ContactItemViewData>, contactsAll: List<ContactItemViewData>) {
        this.contactsTop = contactsTop
        this.contactsAll = contactsAll

        refreshItemsList()
    }

    /**
     * Does not rebuild the rows; an attached header gets the faces now, and any other header gets
     * them when it is bound.
     */
    fun setFaces(faces: List<Face>) {
        this.faces = faces

        viewFriendmojiTop?.setFaces(faces)
    }

    fun setNoContactsSticker(sticker: Sticker?) {
        // Stored so that the row picks it up when it attaches; a view already attached is updated directly.
        this.noContactsSticker = sticker
        viewFriendmojiNoContacts?.setNoContactsSticker(sticker)
    }

    /**
     * The diff needs both the old and new sets, so it is computed before the field is replaced;
     * since items is unchanged, dispatching yields only change notifications for contact rows
     * whose flag flipped.
     */
    fun setFaceIdsAddingToFriend(faceIds: Set<String>) {
        val result = DiffUtil.calculateDiff(
            FaceIdIsAddingToFriendDiffUtilCallback(
                items = items,
                faceIdsAddingToFriendOld = this.faceIdsAddingToFriend,
                faceIdsAddingToFriendNew = faceIds,
            )
        )

        // Assigned before dispatching so that rebinds caused by the notifications read the new
        // set.
        this.faceIdsAddingToFriend = faceIds

        result.dispatchUpdatesTo(this)
    }

    fun setContactsLoading(isContactsLoading: Boolean) {
        this.isContactsLoading = isContactsLoading

        refreshItemsList()
    }

    /**
     * The permission check comes before loading, and each ends the list after the header. With
     * permission granted, not loading, 2 top contacts and 3 in all, the rows are Header, top
     * ContactHeader, Search, 2 Contacts, all ContactHeader, 3 Contacts, which is 9 rows; with no
     * top contacts the result is Header, all ContactHeader, Search, then the contacts.
     */
    private fun buildItemsList(): List<RecyclerViewItem> {
        val items = mutableListOf<RecyclerViewItem>()

        items += listOf(RecyclerViewItem.Header)

        if (!isReadContactsPermissionGranted) {
            items += listOf(RecyclerViewItem.NoReadContactsPermission)
            return items
        }

        if (isContactsLoading) {
            items += listOf(RecyclerViewItem.ContactsLoading)
            return items
        }

        var isTopContactsEmpty = false
        if (contactsTop.isEmpty()) {
            isTopContactsEmpty = true
        } else {
            items += listOf(RecyclerViewItem.ContactHeader(R.string.contacts_screen_top_section_title))
            items += RecyclerViewItem.Search
            items += contactsTop.map { RecyclerViewItem.Contact(it) }
        }

        items += listOf(RecyclerViewItem.ContactHeader(R.string.contacts_screen_all_section_title))

        // Search goes under the "all" header only when there is no top section
        if (isTopContactsEmpty) {
            items += RecyclerViewItem.Search
        }

        items += contactsAll.map { RecyclerViewItem.Contact(it) }

        return items
    }

    /**
     * The diff is computed against the old list before items is replaced, and items is replaced
     * before dispatch so that binds triggered by the notifications index into the new list.
     */
    private fun refreshItemsList() {
        val newItems = buildItemsList()

        val result = DiffUtil.calculateDiff(
            SuggestionsDiffUtilCallback(
                itemsOld = items,
                itemsNew = newItems,
            )
        )

        items = newItems

        result.dispatchUpdatesTo(this)
    }

    override fun getItemCount(): Int = items.size

    /**
     * Uses the enum ordinal as the view type, which onCreateViewHolder maps back through values().
     */
    override fun getItemViewType(position: Int): Int = getItemViewTypeEnum(position).ordinal

    fun getItemViewTypeEnum(position: Int): ItemViewType {
        return items[position].itemViewType
    }

    /**
     * Attachment is where the adapter captures the permission and header views that later setters
     * update directly.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)

        if (holder is NoReadContactsPermissionViewHolder) {
            // Applies the stored sticker, replacing any sticker left on a reused view.
            holder.view.setNoContactsSticker(noContactsSticker)
            // Kept so that setContactsPermissionNeverAskAgainSelected and setNoContactsSticker can
            // reach this view without a rebind.
            viewFriendmojiNoContacts = holder.view
        } else if (holder is HeaderViewHolder) {
            // Kept so that setFaces can update this header, and so the loading and permission rows
            // can measure it for their heights.
            viewFriendmojiTop = holder.headerView
        }
    }
}
