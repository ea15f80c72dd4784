/*
 * Kotlinx.serialization shape of a product whose property names must match the JSON keys exactly,
 * with priced color options and optional sticker ids.
 */
package com.velralia.core.zazzle

import kotlinx.serialization.Serializable

@Serializable
data class ZazzleJsonProduct(
    val name: String,
    val product_id: String,
    val colors: List<Color>,
    val sticker_id: StickerId
) {

    @Serializable
    data class Color(
        val id: String,
        val hex: String,
        val price: Float
    )

    @Serializable
    data class StickerId(
        val kenga: Long? = null,
        val anime: Long? = null,
        val mau: Long? = null
    )

}
