/*
 * Page with a caption and sticker list whose id is fixed to CategoryId.POPULAR.
 */
package com.velralia.app.data

import com.velralia.core.data.CategoryId
import com.velralia.core.data.Sticker

data class StickersTabPagePopular (
        override val caption: String,
        override val stickers: List<Sticker>
) : StickersTabPage,
        StickersTabPageCaption,
        StickersTabPageStickers {
    override val id: String = ID

    companion object {
        /**
         * Companion constant lets callers match this page's id without holding an instance.
         */
        val ID = CategoryId.POPULAR.id
    }
}
