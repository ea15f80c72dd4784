package com.velralia.app.data

/**
 * Holds the tab's pages; each page is identified by its id.
 */
data class StickersTabData(
        val pages: List<StickersTabPage>
)
