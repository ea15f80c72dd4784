/*
 * Wraps a list of tab pages; EMPTY holds no pages.
 */
package com.velralia.app.data

data class StickersTabData(
        val pages: List<StickersTabPage>
) {
    companion object {
        val EMPTY = StickersTabData(
                pages = emptyList()
        )
    }
}
