/*
 * Carries one face's icon, version, name, order and ownership flags as a Parcelable value. The
 * secondary constructor fills it from a GetEmojisResponse.Face plus the caller's name, order and
 * flags. writeToParcel and CREATOR move it across a Parcel in one fixed field order.
 */
package com.velralia.core.data

import android.os.Parcel
import android.os.Parcelable

import com.velralia.core.network.response.GetEmojisResponse

data class FaceData(
    override val id: String,
    override val iconUrl: String,
    override val version: String,
    override val name: String?,
    override val order: Int,
    override val isFaceMyself: Boolean,
    override val isFaceFriend: Boolean,
    override val isEditable: Boolean
) : Face, Parcelable {
    /**
     * Only id, iconUrl, version and editable come from the response; name, order and both
     * ownership flags come from the caller.
     */
    constructor(responseFace: GetEmojisResponse.Face, name: String?, order: Int, isFaceMyself: Boolean, isFaceFriend: Boolean) :
            this(
                responseFace.id,
                responseFace.iconUrl,
                responseFace.version,
                name,
                order,
                isFaceMyself,
                isFaceFriend,
                responseFace.editable
            )

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(iconUrl)
        parcel.writeString(version)
        parcel.writeString(name)
        parcel.writeInt(order)
        parcel.writeInt(if (isFaceMyself) 1 else 0)
        parcel.writeInt(if (isFaceFriend) 1 else 0)
        parcel.writeInt(if (isEditable) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FaceData> = object : Parcelable.Creator<FaceData> {
            // Reads fields back in writeToParcel's order: order as a raw int, then three flags
            // where any nonzero int means true. A null id, iconUrl or version throws at !!.
            override fun createFromParcel(parcel: Parcel): FaceData = FaceData(
                parcel.readString()!!, parcel.readString()!!, parcel.readString()!!, parcel.readString(),
                parcel.readInt(), parcel.readInt() != 0, parcel.readInt() != 0, parcel.readInt() != 0
            )

            override fun newArray(size: Int): Array<FaceData?> {
                return arrayOfNulls(size)
            }

        }
    }
}
