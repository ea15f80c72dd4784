/*
 * A minimal Face built from an id, a version, two owner flags and a style, with every display
 * field fixed to a constant. Only the five constructor values are written to a Parcel, and CREATOR
 * reads them back in the same order.
 */
package com.velralia.core.data.repository

import android.os.Parcel
import android.os.Parcelable
import com.velralia.core.data.Face
import com.velralia.core.data.FaceStyle

internal class StickerPackExternalFace(
    override val id: String,
    override val version: String,
    override val isFaceMyself: Boolean,
    override val isFaceFriend: Boolean,
    override val style: FaceStyle
) : Face {
    /**
     * These constants are never written to the parcel, so a rebuilt instance gets the same values
     * from its initialisers.
     */
    override val iconUrl: String = ""
    override val isEditable: Boolean = false
    override val name: String? = null
    override val order: Int = 0

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(version)
        // Each boolean is written as 1 or 0, and the reader treats any non-zero value as true.
        dest.writeInt(if (isFaceMyself) 1 else 0)
        dest.writeInt(if (isFaceFriend) 1 else 0)
        // The style is stored by its enum name, so FaceStyle.valueOf throws
        // IllegalArgumentException if that name no longer matches a constant.
        dest.writeString(style.name)
    }

    companion object CREATOR : Parcelable.Creator<StickerPackExternalFace> {
        /**
         * The reads must follow the write order of id, version, the two flags, then style, and
         * each !! throws if a string reads back as null.
         */
        override fun createFromParcel(parcel: Parcel): StickerPackExternalFace {
            return StickerPackExternalFace(
                id = parcel.readString()!!,
                version = parcel.readString()!!,
                isFaceMyself = parcel.readInt() != 0,
                isFaceFriend = parcel.readInt() != 0,
                style = FaceStyle.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<StickerPackExternalFace?> {
            return arrayOfNulls(size)
        }
    }
}
