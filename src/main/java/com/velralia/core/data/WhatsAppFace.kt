/*
 * Face record in which only id and version pass through JSON and the Parcel; every other property
 * is transient and starts at a fixed default, and name, isEditable and order can be changed
 * afterwards.
 */
package com.velralia.core.data

import android.os.Parcelable

import com.squareup.moshi.JsonClass
import kotlinx.android.parcel.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class WhatsAppFace(
    override val id: String,
    override val version: String
): Face, Parcelable {
    @Transient override val iconUrl: String = ""
    @Transient override var name: String? = null
    @Transient override val isFaceMyself: Boolean = true
    @Transient override val isFaceFriend: Boolean = true
    @Transient override var isEditable: Boolean = false
    @Transient override var order: Int = 0
}
