package com.velralia.core.data

/**
 * A server category of stickers, shown in order.
 */
interface Category : Hashtag {
    val id: String
    val order: Int
}
