/*
 * The data-free row shown in place of contacts while contacts permission is missing.
 */
package com.velralia.app.adapters

internal class NoReadContactsPermissionRecyclerViewItem : RecyclerViewItem {
    override val itemViewType = ITEM_VIEW_TYPE_NO_READ_CONTACTS_PERMISSION
}
