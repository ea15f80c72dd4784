package com.velralia.core.data

import android.os.Parcelable

/**
 * A cartoon face made by the backend: the user's own (isFaceMyself) or a friend's (isFaceFriend).
 * Implementations that don't store a style draw in the default one.
 */
interface Face : Parcelable {
    val id: String
    val iconUrl: String
    val version: String
    val name: String?
    val order: Int
    val isFaceMyself: Boolean
    val isFaceFriend: Boolean
    val isEditable: Boolean
    val style: FaceStyle
        get() = FaceStyle.KENGA
}
