/*
 * Contract for pages that also expose a text caption.
 */
package com.velralia.app.data

interface StickersTabPageCaption {
    val caption: String
}
