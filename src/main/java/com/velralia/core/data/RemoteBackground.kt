/*
 * Describes a downloadable background, decoded from JSON through kotlinx.serialization using
 * snake_case keys, and passed between components as a Parcelable. isPremium defaults to false when
 * the premium key is absent.
 */
package com.velralia.core.data

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class RemoteBackground(
    val id: String,
    @SerialName("preview_url")
    val previewUrl: String,
    @SerialName("full_url")
    val fullUrl: String,
    @SerialName("premium")
    val isPremium: Boolean = false
) : Parcelable {
    @Transient
    val fullUri: Uri = Uri.parse(fullUrl)

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(previewUrl)
        dest.writeString(fullUrl)
        // isPremium is written as 1 or 0 and read back as true for any nonzero int.
        dest.writeInt(if (isPremium) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<RemoteBackground> {
        override fun createFromParcel(parcel: Parcel): RemoteBackground {
            return RemoteBackground(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<RemoteBackground?> {
            return arrayOfNulls(size)
        }
    }
}
