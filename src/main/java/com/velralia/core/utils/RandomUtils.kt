/*
 * Returns random integers within an inclusive range.
 */
package com.velralia.core.utils

import java.util.Random
import kotlin.jvm.JvmStatic

object RandomUtils {
    private val random = Random()

    @JvmStatic
    fun randInt(min: Int, max: Int): Int {
        // randInt(3, 5) calls nextInt(3) for 0..2, then adds 3 to give 3..5. max must be at least
        // min, or nextInt throws.
        return random.nextInt(max - min + 1) + min
    }
}
