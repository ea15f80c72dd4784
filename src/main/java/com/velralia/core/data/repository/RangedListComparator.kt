/*
 * Compares elements as Pairs by their Double first value, highest first; for example 0.9 sorts
 * before 0.4.
 */
package com.velralia.core.data.repository

internal class RangedListComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        val pair1 = o1 as Pair<Double, *>
        val pair2 = o2 as Pair<Double, *>
        return compareValues(pair2.first, pair1.first)
    }
}
