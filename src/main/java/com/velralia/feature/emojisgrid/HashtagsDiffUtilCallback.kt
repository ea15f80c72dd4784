/*
 * Compares two Hashtag lists for DiffUtil, so only changed rows are updated. Category items count
 * as the same item when their ids match, and Suggestion items when their names match. For both
 * subtypes, contents are compared by name. Any other Hashtag subtype throws IllegalStateException.
 */
package com.velralia.feature.emojisgrid

import androidx.recyclerview.widget.DiffUtil
import com.velralia.core.data.Category
import com.velralia.core.data.Hashtag
import com.velralia.core.data.Suggestion

class HashtagsDiffUtilCallback(
    private val itemsOld: List<Hashtag>,
    private val itemsNew: List<Hashtag>
) : DiffUtil.Callback() {

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val old = itemsOld[oldItemPosition]
        val new = itemsNew[newItemPosition]

        // Items of different runtime classes are never the same item, so past this check old and
        // new share a class.
        if (old::class.java != new::class.java) {
            return false
        }

        return when (old) {
            is Category -> {
                if (new is Category) old.id == new.id
                else throw IllegalStateException("Wrong Hashtag subtype ${new::class.java}.")
            }
            is Suggestion -> {
                if (new is Suggestion) old.name == new.name
                else throw IllegalStateException("Wrong Hashtag subtype ${new::class.java}.")
            }
            else -> throw IllegalStateException("Wrong Hashtag subtype ${new::class.java}.")
        }
    }

    override fun getOldListSize() = itemsOld.size

    override fun getNewListSize() = itemsNew.size

    /**
     * DiffUtil calls this only for pairs that areItemsTheSame accepted. A Category that keeps its
     * id but gets a new name is therefore reported as changed and rebound in place.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val old = itemsOld[oldItemPosition]
        val new = itemsNew[newItemPosition]

        return when (old) {
            is Category -> {
                if (new is Category) old.name == new.name
                else throw IllegalStateException("Wrong Hashtag subtype ${new::class.java}.")
            }
            is Suggestion -> {
                if (new is Suggestion) old.name == new.name
                else throw IllegalStateException("Wrong Hashtag subtype ${new::class.java}.")
            }
            else -> throw IllegalStateException("Wrong Hashtag subtype ${new::class.java}.")
        }
    }
}
