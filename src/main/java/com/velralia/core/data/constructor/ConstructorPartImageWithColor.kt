/*
 * Pairs an image part and a color part under one id.
 */
package com.velralia.core.data.constructor

data class ConstructorPartImageWithColor(

    override val id: String,
    val partImage: ConstructorPartImage,
    val partColor: ConstructorPartColor

): ConstructorPart
