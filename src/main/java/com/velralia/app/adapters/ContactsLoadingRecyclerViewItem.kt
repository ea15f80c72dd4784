/*
 * Data-less list entry whose only role is marking the contacts-loading row type.
 */
package com.velralia.app.adapters

internal class ContactsLoadingRecyclerViewItem : RecyclerViewItem {
    override val itemViewType: Int = ITEM_VIEW_TYPE_CONTACTS_LOADING
}
