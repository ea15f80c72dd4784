/*
 * Page built from a category: id mirrors categoryId and caption mirrors categoryName, so both
 * follow the constructor values.
 */
package com.velralia.app.data

import com.velralia.core.data.Sticker

data class StickersTabPageCategory (
        val categoryId: String,
        val categoryName: String,
        override val stickers: List<Sticker>
) : StickersTabPage,
        StickersTabPageCaption,
        StickersTabPageStickers {
    override val id: String = categoryId

    override val caption: String = categoryName
}
