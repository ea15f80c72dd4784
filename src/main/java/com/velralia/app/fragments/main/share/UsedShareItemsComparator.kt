/*
 * Sorts ShareItem elements by where their package name first appears in a list of used items, so
 * later entries come ahead of earlier ones.
 */
package com.velralia.app.fragments.main.share

import com.velralia.core.data.ShareItem
import com.velralia.core.data.room.entity.SharedItemRoom

// Orders share items by their index in the used items list, highest index first.
class UsedShareItemsComparator<T>(private val usedShareItemsList: List<SharedItemRoom>): Comparator<T> {
    override fun compare(a: T, b: T): Int {
        val shareItemA = a as ShareItem
        val shareItemB = b as ShareItem

        val packageNameA = shareItemA.packageName
        val packageNameB = shareItemB.packageName

        val foundItemA = usedShareItemsList.firstOrNull { packageNameA == it.packageName }
        val foundItemB = usedShareItemsList.firstOrNull { packageNameB == it.packageName }

        // An unmatched package gives null here and so index -1. With a used list [x, y], the order
        // is y (1), then x (0), then any unused item (-1).
        val indexA = usedShareItemsList.indexOf(foundItemA)
        val indexB = usedShareItemsList.indexOf(foundItemB)

        return indexB.compareTo(indexA)
    }
}
