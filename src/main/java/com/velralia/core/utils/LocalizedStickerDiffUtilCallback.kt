/*
 * Tells DiffUtil how two sticker lists relate. Rows count as the same item when their emoji ids
 * match. Their contents count as unchanged when the stickers are equal.
 */
package com.velralia.core.utils

import androidx.recyclerview.widget.DiffUtil
import com.velralia.core.data.Sticker

class LocalizedStickerDiffUtilCallback(
    private val listOld: List<Sticker>,
    private val listNew: List<Sticker>
) : DiffUtil.Callback() {
    override fun getOldListSize(): Int {
        return listOld.size
    }

    override fun getNewListSize(): Int {
        return listNew.size
    }

    /**
     * Matching on the emoji id lets a sticker whose other fields changed be treated as an update
     * or move, not a removal and insertion.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return listOld[oldItemPosition].emoji.id == listNew[newItemPosition].emoji.id
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return listOld[oldItemPosition].equals(listNew[newItemPosition])
    }
}
