/*
 * A page of recent stickers whose id is fixed to the recent category's id, so every instance
 * shares that id and only caption and stickers vary.
 */
package com.velralia.app.widgets.data

import com.velralia.core.data.CategoryId
import com.velralia.core.data.Sticker

data class StickersTabPageRecent(
        override val caption: String,
        override val stickers: List<Sticker>
) : StickersTabPage, StickersTabPageCaption, StickersTabPageStickers {

    override val id: String = ID

    companion object {
        val ID = CategoryId.RECENT.id
    }
}
