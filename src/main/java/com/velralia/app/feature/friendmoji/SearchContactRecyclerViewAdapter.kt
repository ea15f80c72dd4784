/*
 * Shows a list of contacts in a RecyclerView and turns taps on each row into Event values that
 * callers read from eventsFlow. Callers supply the contacts and the set of face ids currently
 * being added to a friend. rebuildItems combines the two into Item.Contact entries, diffs them
 * against the shown list with DiffUtil and sends row-level updates to the adapter. Each view
 * holder installs its listeners once and reports whichever contact it last bound.
 */
package com.velralia.app.feature.friendmoji

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.velralia.core.data.ContactItemViewData
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

class SearchContactRecyclerViewAdapter : RecyclerView.Adapter<SearchContactRecyclerViewAdapter.ViewHolder>() {

    sealed class Event {
        data class  ContactClicked(val contact: ContactItemViewData) : Event()
        data class  ContactFaceClicked(val contact: ContactItemViewData) : Event()
        data class  EditContactFaceClicked(val contact: ContactItemViewData) : Event()
        data class  ShareContactClicked(val contact: ContactItemViewData) : Event()
        data class  AddContactFaceToFriendClicked(val contact: ContactItemViewData) : Event()
    }

    /**
     * UNLIMITED capacity means trySendBlocking never waits for room, so click handlers do not
     * stall. Events queue until a collector reads them, and receiveAsFlow hands each event to one
     * collector only.
     */
    private val eventsChannel = Channel<Event>(Channel.UNLIMITED)
    val eventsFlow: Flow<Event> = eventsChannel.receiveAsFlow()

    /**
     * This is the list the RecyclerView currently reflects. It is replaced only inside
     * rebuildItems, so getItemCount stays in step with the dispatched diff.
     */
    private var items: List<Item> = emptyList()

    private var contacts: List<ContactItemViewData> = emptyList()

    /**
     * Holds face ids, not contact ids. rebuildItems matches them against each contact's faceId.
     */
    private var faceIdsAddingToFriend: Set<String> = emptySet()

    sealed class Item(val itemViewType: ItemViewType) {
        data class Contact(val data: ContactItemViewData, val isAddingToFriends: Boolean = false) : Item(ItemViewType.CONTACT)
    }

    sealed class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        class Contact(
            private val contactView: ContactItemView,
            private val eventsChannel: SendChannel<Event>
        ) : ViewHolder(contactView) {

            /**
             * bind sets this field before the row is shown. The listeners read it at click time,
             * so a recycled holder reports its newly bound contact rather than the one present
             * when the listeners were created.
             */
            private lateinit var contact: ContactItemViewData

            init {
                contactView.listener = object : ContactItemView.Listener {
                    override fun onAddToFriendClicked(contactItemViewData: ContactItemViewData) {
                        // The callback argument is ignored, and the event carries the holder's
                        // bound contact.
                        eventsChannel.trySendBlocking(Event.AddContactFaceToFriendClicked(contact))
                    }

                    override fun onSendClicked(contactItemViewData: ContactItemViewData) {
                        eventsChannel.trySendBlocking(Event.ShareContactClicked(contact))
                    }

                    override fun onEditClicked(contactItemViewData: ContactItemViewData) {
                        eventsChannel.trySendBlocking(Event.EditContactFaceClicked(contact))
                    }

                    override fun onFaceClicked(contactItemViewData: ContactItemViewData) {
                        eventsChannel.trySendBlocking(Event.ContactFaceClicked(contact))
                    }

                }

                contactView.setOnClickListener {
                    eventsChannel.trySendBlocking(Event.ContactClicked(contact))
                }
            }

            fun bind(contactItem: Item.Contact) {
                contact = contactItem.data

                with(contactView) {
                    setContact(contactItem.data)
                }
            }
        }
    }

    enum class ItemViewType {
        CONTACT
    }

    private class DiffUtilCallback(
        private val itemsOld: List<Item>,
        private val itemsNew: List<Item>
    ) : DiffUtil.Callback() {

        override fun getOldListSize(): Int = itemsOld.size

        override fun getNewListSize(): Int = itemsNew.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val itemOld = itemsOld[oldItemPosition]
            val itemNew = itemsNew[newItemPosition]

            // Comparing view types first keeps the casts below from failing once more item kinds
            // exist.
            if (itemOld.itemViewType != itemNew.itemViewType) return false

            return when (itemOld.itemViewType) {
                ItemViewType.CONTACT -> {
                    itemOld as Item.Contact
                    itemNew as Item.Contact
                    // Rows count as the same item when their contactId matches, so a contact that
                    // moves is animated as a move, not a remove plus an insert.
                    itemOld.data.contactId == itemNew.data.contactId
                }
            }
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Data-class equality compares both data and isAddingToFriends. Toggling the
            // in-progress state of one face therefore redraws only that row.
            return itemsOld[oldItemPosition] == itemsNew[newItemPosition]
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // viewType is the ordinal returned by getItemViewType, so indexing values() maps it back
        // to the enum.
        return when(ItemViewType.values()[viewType]) {
            ItemViewType.CONTACT -> {
                ViewHolder.Contact(ContactItemView(parent.context).apply {
                    layoutParams = RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT
                    )
                }, eventsChannel)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return getItemViewTypeEnum(position).ordinal
    }

    fun getItemViewTypeEnum(position: Int): ItemViewType {
        return items[position].itemViewType
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        when(getItemViewTypeEnum(position)) {
            ItemViewType.CONTACT -> {
                holder as ViewHolder.Contact
                holder.bind(items[position] as Item.Contact)
            }
        }
    }

    override fun getItemCount(): Int = items.size

    fun setContacts(contacts: List<ContactItemViewData>) {
        this.contacts = contacts

        rebuildItems()
    }

    fun setFaceIdsAddingToFriend(faceIds: Set<String>) {
        // Returns early when the set is unchanged, which skips the diff. setContacts rebuilds on
        // every call.
        if (faceIdsAddingToFriend == faceIds) return

        this.faceIdsAddingToFriend = faceIds

        rebuildItems()
    }

    private fun rebuildItems() {
        // Example: contacts A and B, with only B's faceId in the set, give items Contact(A, false)
        // and Contact(B, true).
        val newItems = contacts.map {
            Item.Contact(it, faceIdsAddingToFriend.contains(it.faceId))
        }
        // The diff is computed on the calling thread. items is replaced before dispatchUpdatesTo,
        // so the adapter already reports the new size when the insert and remove notifications
        // arrive.
        DiffUtil.calculateDiff(DiffUtilCallback(items, newItems)).also {
            items = newItems
        }.dispatchUpdatesTo(this)
    }
}
