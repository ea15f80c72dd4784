/*
 * Resolves two top-margin dimensions into pixels when constructed; it overrides no ItemDecoration
 * callback, so the base class's defaults apply.
 */
package com.velralia.app.adapters

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.R

class FriendmojiItemDecoration(context: Context) : RecyclerView.ItemDecoration() {

    private val noContactsItemTopMargin = context.resources.getDimensionPixelSize(R.dimen.view_no_contacts_item_top_margin)
    private val noFriendBannerTopMargin = context.resources.getDimensionPixelSize(R.dimen.friendmoji_top_view_top_margin)
}
