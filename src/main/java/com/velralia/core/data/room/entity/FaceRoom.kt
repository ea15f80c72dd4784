/*
 * Holds one Face record and flattens it to and from an Android Parcel. writeToParcel and
 * CREATOR.createFromParcel must stay in lockstep: they write and read the same fields in the same
 * fixed order, with booleans as ints and style as its enum name.
 */
package com.velralia.core.data.room.entity

import android.os.Parcel
import android.os.Parcelable
import com.velralia.core.data.Face
import com.velralia.core.data.FaceStyle

data class FaceRoom(
    override val id: String,

    override val iconUrl: String,

    override val version: String,

    override val name: String?,

    override val order: Int,

    override val isFaceMyself: Boolean = false,

    override val isFaceFriend: Boolean = false,

    override val isEditable: Boolean,

    val isLocal: Boolean = false,

    override val style: FaceStyle = FaceStyle.KENGA
) : Face, Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(iconUrl)
        parcel.writeString(version)
        parcel.writeString(name)
        parcel.writeInt(order)

        // Booleans go out as 1 or 0, and the reader treats any nonzero int as true.
        parcel.writeInt(if (isFaceMyself) 1 else 0)
        parcel.writeInt(if (isFaceFriend) 1 else 0)
        parcel.writeInt(if (isEditable) 1 else 0)
        parcel.writeInt(if (isLocal) 1 else 0)
        // Style travels by constant name, so valueOf throws on read if that name is no longer
        // among the FaceStyle constants.
        parcel.writeString(style.name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FaceRoom> {
        override fun createFromParcel(parcel: Parcel): FaceRoom {
            // The values are read by position in the order they were written. The first three
            // strings are forced non-null, so a null there throws, while name may come back null.
            return FaceRoom(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                FaceStyle.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<FaceRoom?> {
            return arrayOfNulls(size)
        }
    }
}
