/*
 * Page holding nothing but its id, fixed to CategoryId.SEARCH.
 */
package com.velralia.app.data

import com.velralia.core.data.CategoryId

class StickersTabPageSearch : StickersTabPage {
    override val id: String = ID

    companion object {
        val ID = CategoryId.SEARCH.id
    }
}
