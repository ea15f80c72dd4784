/*
 * List entry carrying a caption, tagged with the contact header view type.
 */
package com.velralia.app.adapters

internal data class ContactHeaderRecyclerViewItem(
        val caption: String
) : RecyclerViewItem {
    override val itemViewType: Int = ITEM_VIEW_TYPE_CONTACT_HEADER
}
