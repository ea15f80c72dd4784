package com.velralia.core.data

/**
 * A search word of a sticker; hidden ones match searches but aren't shown.
 */
interface Suggestion : Hashtag {
    val isHidden: Boolean
}
