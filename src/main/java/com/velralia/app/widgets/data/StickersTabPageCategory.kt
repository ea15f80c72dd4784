/*
 * A sticker page for one category, with its id and caption copied from categoryId and categoryName
 * when it is built.
 */
package com.velralia.app.widgets.data

import com.velralia.core.data.Sticker

data class StickersTabPageCategory(
        val categoryId: String,
        val categoryName: String,
        override val stickers: List<Sticker>
) : StickersTabPage, StickersTabPageCaption, StickersTabPageStickers {

    override val id: String = categoryId
    override val caption: String = categoryName
}
