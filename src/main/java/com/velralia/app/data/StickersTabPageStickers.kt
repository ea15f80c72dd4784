/*
 * Contract for pages that expose a list of Sticker values.
 */
package com.velralia.app.data

import com.velralia.core.data.Sticker

interface StickersTabPageStickers {
    val stickers: List<Sticker>
}
