/*
 * Concatenates two sticker lists with memojis first, keeping duplicates; two empty inputs give an
 * empty list.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Sticker

internal fun combineMemojisAndFriendmojis(
    memojis: List<Sticker>,
    friendmojis: List<Sticker>
): List<Sticker> {
    return memojis + friendmojis
}
