/*
 * Tells RecyclerView's DiffUtil how two lists of Hashtag items differ. Items of different classes
 * never match, Category items match by id and Suggestion items by name, and contents are compared
 * by name. Any other Hashtag subtype makes both checks throw.
 */
package com.velralia.app.utils

import androidx.recyclerview.widget.DiffUtil
import com.velralia.core.data.Category
import com.velralia.core.data.Hashtag
import com.velralia.core.data.Suggestion

class HashtagsDiffUtilCallback(private val itemsOld: List<Hashtag>,
                               private val itemsNew: List<Hashtag>) : DiffUtil.Callback() {
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val itemOld = itemsOld[oldItemPosition]
        val itemNew = itemsNew[newItemPosition]

        // Checked first so that a Category paired with a Suggestion returns false instead of
        // reaching the branch that throws.
        if (itemOld::class != itemNew::class) {
            return false
        }

        if (itemOld is Category && itemNew is Category) {

            return itemOld.id == itemNew.id
        } else if (itemOld is Suggestion && itemNew is Suggestion) {

            return itemOld.name == itemNew.name
        } else {
            throw IllegalStateException("Wrong Hashtag subtype ${itemNew::class.java}.")
        }
    }

    override fun getOldListSize(): Int {
        return itemsOld.size
    }

    override fun getNewListSize(): Int {
        return itemsNew.size
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val itemOld = itemsOld[oldItemPosition]
        val itemNew = itemsNew[newItemPosition]


        // DiffUtil calls this only for pairs that areItemsTheSame accepted, so both items share a
        // subtype; for Suggestion pairs, already matched by name, this is always true.
        return if (itemOld is Category && itemNew is Category) {

            itemOld.name == itemNew.name
        } else if (itemOld is Suggestion && itemNew is Suggestion) {

            itemOld.name == itemNew.name
        } else {
            throw IllegalStateException("Wrong Hashtag subtype ${itemNew::class.java}.")
        }
    }
}
