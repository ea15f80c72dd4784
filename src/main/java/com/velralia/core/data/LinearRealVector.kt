/*
 * Sparse real vector of fixed dimension that stores only the entries that were set.
 */
package com.velralia.core.data

import androidx.collection.ArrayMap
import kotlin.math.sqrt

class LinearRealVector(
    private val dimension: Int
) {
    private val entries = ArrayMap<Int, Double>(dimension)

    /**
     * Walks indices 0 until dimension only, so entries set outside that range are ignored; for
     * example, (1,2)·(3,0) gives 3.0.
     */
    fun dotProduct(v: LinearRealVector): Double {
        if (dimension != v.dimension) {
            throw IllegalArgumentException("Dimension mismatch.")
        }

        var result = 0.0

        for (i in 0 until dimension) {
            val entry1 = getEntry(i)
            val entry2 = v.getEntry(i)

            result += entry1 * entry2
        }

        return result
    }

    fun setEntry(index: Int, value: Double) {
        entries.put(index, value)
    }

    // Entries that were never set count as zero
    fun getEntry(index: Int): Double {
        return entries[index] ?: 0.0
    }

    /**
     * Sums the squares of stored values only, so, unlike dotProduct, it also counts out-of-range
     * entries.
     */
    fun getNorm(): Double {
        var result = 0.0
        for (value in entries.values) {
            result += value * value
        }
        return sqrt(result)
    }
}
