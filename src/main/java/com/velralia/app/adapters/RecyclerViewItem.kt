/*
 * Common type of every list row, telling the adapter which view type to create and bind.
 */
package com.velralia.app.adapters

internal interface RecyclerViewItem {
    val itemViewType: Int
}
