package com.velralia.core.utils

object MathUtils {

    /**
     * The smallest power of two not below [value], e.g. 96 -> 128, 128 -> 128; 1 for values
     * below 2.
     */
    fun nextPowerOf2(value: Int): Int {
        var result = 1
        while (result < value) {
            result = result shl 1
        }
        return result
    }
}
