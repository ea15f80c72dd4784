/*
 * Holds a local emoji tied to a face, extends LocalEmoji, and parcels itself. Only the five
 * constructor values are written. isEmotionChangeable and language are rebuilt when the object is
 * constructed on read, because one is a constant and the other comes from locale.
 */
package com.velralia.core.data.room.entity

import android.os.Parcel
import android.os.Parcelable
import com.velralia.core.data.LocalEmoji
import com.velralia.core.utils.LocaleCompat
import java.util.Date
import java.util.Locale

data class LocalEmojiRoom(
    override val id: String,

    override val faceId: String,

    override val emotion: String,

    val sharedAt: Date?,

    override val locale: Locale
) : LocalEmoji(), Parcelable {
    override val isEmotionChangeable: Boolean = false
    /**
     * This is computed from locale when the object is built rather than parcelled, so it always
     * matches the Locale that was restored.
     */
    override val language: String = LocaleCompat.toLanguageTag(locale)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(faceId)
        parcel.writeString(emotion)
        // Date and Locale use Java serialization. A null sharedAt is written and read back as
        // null, but locale is cast as non-null.
        parcel.writeSerializable(sharedAt)
        parcel.writeSerializable(locale)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LocalEmojiRoom> {
        override fun createFromParcel(parcel: Parcel): LocalEmojiRoom {
            return LocalEmojiRoom(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readSerializable() as Date?,
                parcel.readSerializable() as Locale
            )
        }

        override fun newArray(size: Int): Array<LocalEmojiRoom?> {
            return arrayOfNulls(size)
        }
    }
}
