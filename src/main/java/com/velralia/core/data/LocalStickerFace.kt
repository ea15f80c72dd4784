/*
 * Presents a LocalEmoji as a Face whose id comes from the emoji's faceId and whose other
 * properties are fixed constants. It parcels itself by writing only the wrapped emoji.
 */
package com.velralia.core.data

import android.os.Parcel
import android.os.Parcelable

data class LocalStickerFace(
    private val emoji: LocalEmoji
): Face, Parcelable {

    override val id: String = emoji.faceId

    override val iconUrl: String = ""
    override val version: String = "1"

    override val name: String? = null
    override val order: Int = 0
    override val isFaceMyself: Boolean = true
    override val isFaceFriend: Boolean = false
    override val isEditable: Boolean = false

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Only the emoji needs writing, because every other property is a constant or derived from
        // it; createFromParcel must read back exactly this one value.
        parcel.writeParcelable(emoji, flags)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<LocalStickerFace> {
        override fun createFromParcel(parcel: Parcel): LocalStickerFace {
            // The !! throws if the parcel yields a null emoji.
            return LocalStickerFace(parcel.readParcelable(LocalStickerFace::class.java.classLoader)!!)
        }

        override fun newArray(size: Int): Array<LocalStickerFace?> = arrayOfNulls(size)
    }
}
