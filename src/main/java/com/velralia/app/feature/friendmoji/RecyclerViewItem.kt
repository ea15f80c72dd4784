/*
 * Models each contacts-list row as a sealed subtype that hands its own fixed ItemViewType to the
 * base, so the row kind follows from the subtype alone.
 */
package com.velralia.app.feature.friendmoji

import com.velralia.core.data.ContactItemViewData

sealed class RecyclerViewItem(val itemViewType: ItemViewType) {

    object Header : RecyclerViewItem(ItemViewType.Header)

    object Search : RecyclerViewItem(ItemViewType.Search)

    /**
     * Data classes compare by value, so equal captionResId or contact makes equal rows; the
     * objects are singletons.
     */
    data class ContactHeader(val captionResId: Int) : RecyclerViewItem(ItemViewType.ContactHeader)

    data class Contact(val contact: ContactItemViewData) : RecyclerViewItem(ItemViewType.ContactItem)

    object ContactsLoading : RecyclerViewItem(ItemViewType.ContactsLoading)

    object NoReadContactsPermission : RecyclerViewItem(ItemViewType.NoReadContactsPermission)
}
