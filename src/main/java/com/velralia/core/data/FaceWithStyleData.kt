/*
 * Holds one face entry with its style and flags, built either directly or from a network response
 * face plus a caller-supplied name, order and ownership flags, and passed between Android
 * components as a Parcelable. writeToParcel and CREATOR.createFromParcel must keep the same field
 * order: id, iconUrl, version, name, order, style name, then the three booleans as ints.
 */
package com.velralia.core.data

import android.os.Parcel
import android.os.Parcelable
import com.velralia.core.network.response.GetEmojisResponse

data class FaceWithStyleData(
    override val id: String,
    override val iconUrl: String,
    override val version: String,
    override val name: String?,
    override val order: Int,
    override val style: FaceStyle,
    override val isFaceMyself: Boolean,
    override val isFaceFriend: Boolean,
    override val isEditable: Boolean
): Face, Parcelable {

    /**
     * The style comes from FaceStyle.withValue on the response value, and isEditable comes from
     * the response's editable flag.
     */
    constructor(responseFace: GetEmojisResponse.Face,
                name: String?,
                order: Int,
                isFaceMyself: Boolean,
                isFaceFriend: Boolean
    ) : this(
        responseFace.id,
        responseFace.iconUrl,
        responseFace.version,
        name,
        order,
        FaceStyle.withValue(responseFace.style),
        isFaceMyself,
        isFaceFriend,
        responseFace.editable
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(iconUrl)
        dest.writeString(version)
        dest.writeString(name)
        dest.writeInt(order)
        // The style is stored by its enum constant name and read back with valueOf, so the written
        // name must match a FaceStyle constant.
        dest.writeString(style.name)
        // Each boolean is written as 1 or 0 and read back as true for any nonzero int.
        dest.writeInt(if (isFaceMyself) 1 else 0)
        dest.writeInt(if (isFaceFriend) 1 else 0)
        dest.writeInt(if (isEditable) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<FaceWithStyleData> {
        override fun createFromParcel(parcel: Parcel): FaceWithStyleData {
            // Only name may be null. The other strings are asserted non-null, so a missing value
            // throws here.
            return FaceWithStyleData(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readInt(),
                FaceStyle.valueOf(parcel.readString()!!),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<FaceWithStyleData?> {
            return arrayOfNulls(size)
        }
    }
}
