/*
 * A sticker constructor part that carries only its id.
 */
package com.velralia.core.data.constructor

data class StickerConstructorPartBubbleText(

    override val id: String

) : ConstructorPart
