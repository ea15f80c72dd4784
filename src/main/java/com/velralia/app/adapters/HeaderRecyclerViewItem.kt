/*
 * The data-free top header row; each instance is unequal to every other.
 */
package com.velralia.app.adapters

internal class HeaderRecyclerViewItem : RecyclerViewItem {
    override val itemViewType = ITEM_VIEW_TYPE_HEADER
}
