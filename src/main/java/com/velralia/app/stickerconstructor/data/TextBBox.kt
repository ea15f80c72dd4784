/*
 * A rectangle given as an x, y origin plus width and height.
 */
package com.velralia.app.stickerconstructor.data

data class TextBBox(
    val x: Float,
    val y: Float,
    val width: Float,
    val height: Float
)
