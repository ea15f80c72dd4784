/*
 * Concatenates both sticker lists with the first list first, keeping any duplicates.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Sticker

internal fun combineStickers(memojis: List<Sticker>, friendmojis: List<Sticker>) = memojis + friendmojis
