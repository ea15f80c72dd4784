/*
 * Holds one emoji record, with its emotion, optional share time, language and dyn values and four
 * flags, as an Emoji that can pass through an Android Parcel. writeToParcel and
 * CREATOR.createFromParcel form a pair that must handle the same fields in the same order.
 */
package com.velralia.core.data.room.entity

import android.os.Parcel
import android.os.Parcelable
import com.velralia.core.data.Emoji
import java.util.Date

data class EmojiRoom(
    override val id: String,

    override val emotion: String,

    val sharedAt: Date?,

    override val language: String?,

    val dynSet: String?,

    override val dyn: String?,

    @Deprecated(
        message = "Probably it should be removed from this data model. Let's allow it to stay alive a bit.",
        level = DeprecationLevel.WARNING,
    )
    val categories: String,

    override val isFriendmoji: Boolean,

    override val isAnimated: Boolean,

    override val isPaid: Boolean,

    override val isEmotionChangeable: Boolean,
) : Emoji, Parcelable {

    override fun describeContents(): Int = 0

    /**
     * The write order here must match the read order in createFromParcel exactly, because adding,
     * removing or reordering a field on one side only shifts every later read onto the wrong
     * value.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(id)
            writeString(emotion)
            // A null sharedAt is written as a null Serializable and comes back as null.
            writeSerializable(sharedAt)
            writeString(language)
            writeString(dynSet)
            writeString(dyn)
            writeString(categories)
            // Booleans travel as ints: true is written as 1 and false as 0, and the reader treats
            // any nonzero value as true.
            writeInt(if (isFriendmoji) 1 else 0)
            writeInt(if (isAnimated) 1 else 0)
            writeInt(if (isPaid) 1 else 0)
            writeInt(if (isEmotionChangeable) 1 else 0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EmojiRoom> = object : Parcelable.Creator<EmojiRoom> {
            // id and emotion are read with !! and categories with a non-null cast, so a null in
            // any of those slots throws instead of building the object.
            override fun createFromParcel(parcel: Parcel): EmojiRoom = EmojiRoom(
                parcel.readString()!!, // id
                parcel.readString()!!, // emotion
                parcel.readSerializable() as Date?, // shared at
                parcel.readString(), // language
                parcel.readString(), // dyn set
                parcel.readString(), // dyn
                parcel.readString() as String, // categories
                parcel.readInt() != 0, // is friendmoji
                parcel.readInt() != 0, // is animated
                parcel.readInt() != 0, // is paid
                parcel.readInt() != 0, // is emotion changeable
            )

            override fun newArray(size: Int): Array<EmojiRoom?> = arrayOfNulls(size)
        }
    }
}
