/*
 * Base contract for a tab page: each page exposes a string id.
 */
package com.velralia.app.data

interface StickersTabPage {
    val id: String
}
