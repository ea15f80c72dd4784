/*
 * Checks whether a string is exactly one emoji from the emojis.txt asset. On the first isEmoji
 * call, the asset is read once into a set of code-point lists. Each input is turned into its own
 * code-point list and looked up whole.
 */
package com.velralia.core.emoji

import android.content.Context
import kotlin.io.forEachLine

class EmojiUtils(
        context: Context
) {

    private val assets = context.assets

    // Each line of the asset is one emoji: its code points in hex, separated by spaces
    private val emojis: Set<List<Int>> by lazy {
        val set = mutableSetOf<List<Int>>()

        assets.open("emojis.txt").bufferedReader().forEachLine { line ->
            val list = mutableListOf<Int>()

            line.split(" ").forEach {
                // Each token is parsed as hex, so "1F600" becomes 128512.
                val codepoint = it.toInt(16)
                list += codepoint
            }

            set += list
        }

        set
    }

    fun isEmoji(str: String?): Boolean {
        if (str.isNullOrBlank()) return false

        // Counting code points rather than chars keeps a surrogate pair as one entry: U+1F600 is
        // two chars but one point.
        val pointsCount = str.codePointCount(0, str.length)

        val points = mutableListOf<Int>()

        for (index in 0 until pointsCount) {
            val offsetIndex = str.offsetByCodePoints(0, index)

            points += str.codePointAt(offsetIndex)
        }

        // The whole sequence must match, so an emoji with text around it returns false.
        return emojis.contains(points)
    }
}
