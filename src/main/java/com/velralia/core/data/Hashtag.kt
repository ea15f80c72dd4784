package com.velralia.core.data

import android.os.Parcelable

/**
 * A word stickers are found by, shown as a coloured chip.
 */
interface Hashtag : Parcelable {
    val name: String
    val color: Int
}
