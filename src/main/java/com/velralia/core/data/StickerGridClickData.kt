package com.velralia.core.data

import android.graphics.Point
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A tapped sticker of a grid with where it was tapped, handed on as a fragment result.
 */
@Parcelize
data class StickerGridClickData(
    val sticker: Sticker,
    val x: Int,
    val y: Int,
    val touchPosition: Point
) : Parcelable
