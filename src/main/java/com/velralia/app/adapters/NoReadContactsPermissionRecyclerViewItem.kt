package com.velralia.app.adapters

/**
 * Every instance reports ITEM_VIEW_TYPE_NO_READ_CONTACTS_PERMISSION.
 */
private class NoReadContactsPermissionRecyclerViewItem : RecyclerViewItem {
    private val itemViewType = ITEM_VIEW_TYPE_NO_READ_CONTACTS_PERMISSION

    override fun getItemViewType() = itemViewType
}
