/*
 * Sorts shared items by package name in reverse order (Z before A). Every compared element must be
 * a SharedItemRoom because of the casts.
 */
package com.velralia.app.fragments.main.share

import com.velralia.core.data.room.entity.SharedItemRoom

class PackageNameDescendingComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        val itemA = a as SharedItemRoom
        val itemB = b as SharedItemRoom

        val packageNameA = itemA.packageName
        val packageNameB = itemB.packageName

        return compareValues(packageNameB, packageNameA)
    }
}
