package com.velralia.app.adapters

/**
 * View type ids returned by RecyclerViewItem implementations; each value must be distinct.
 */
internal const val ITEM_VIEW_TYPE_HEADER = 1
internal const val ITEM_VIEW_TYPE_CONTACT_HEADER = 2
internal const val ITEM_VIEW_TYPE_CONTACT_ITEM = 3
internal const val ITEM_VIEW_TYPE_CONTACTS_LOADING = 4
internal const val ITEM_VIEW_TYPE_NO_READ_CONTACTS_PERMISSION = 5
