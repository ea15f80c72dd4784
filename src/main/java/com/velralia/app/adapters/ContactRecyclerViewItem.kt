/*
 * Wraps one contact's view data as a list entry tagged with the contact item view type.
 */
package com.velralia.app.adapters

import com.velralia.core.data.ContactItemViewData

internal data class ContactRecyclerViewItem(
    val contact: ContactItemViewData
) : RecyclerViewItem {
    override val itemViewType: Int = ITEM_VIEW_TYPE_CONTACT_ITEM
}
