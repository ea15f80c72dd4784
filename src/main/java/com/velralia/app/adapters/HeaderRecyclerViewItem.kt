package com.velralia.app.adapters

/**
 * Every instance reports ITEM_VIEW_TYPE_HEADER.
 */
private class HeaderRecyclerViewItem : RecyclerViewItem {
    private val itemViewType = ITEM_VIEW_TYPE_HEADER

    override fun getItemViewType() = itemViewType
}
