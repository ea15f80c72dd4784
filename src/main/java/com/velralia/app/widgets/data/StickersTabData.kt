/*
 * Holds the pages a stickers tab shows; EMPTY has no pages.
 */
package com.velralia.app.widgets.data

data class StickersTabData(
        val pages: List<StickersTabPage>
) {

    companion object {
        val EMPTY = StickersTabData(
                pages = emptyList()
        )
    }
}
