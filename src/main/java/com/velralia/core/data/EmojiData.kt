/*
 * Holds one emoji's fields as an immutable Parcelable value. It is built directly, by copying any
 * Emoji, or by reading back what writeToParcel wrote.
 */
package com.velralia.core.data

import android.os.Parcel
import android.os.Parcelable

data class EmojiData(
    override val id: String,
    override val emotion: String,
    override val language: String?,
    override val dyn: String?,
    override val isFriendmoji: Boolean,
    override val isAnimated: Boolean,
    override val isPaid: Boolean,
    override val isEmotionChangeable: Boolean = false
) : Emoji, Parcelable {
    constructor(emoji: Emoji) : this(
        emoji.id, emoji.emotion, emoji.language, emoji.dyn,
        emoji.isFriendmoji, emoji.isAnimated, emoji.isPaid, emoji.isEmotionChangeable
    )

    override fun describeContents() = 0

    /**
     * Fields go out in constructor order, with booleans written as 1 or 0. createFromParcel reads
     * them back in the same order, so adding or reordering a field means changing both sides
     * together.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(emotion)
        parcel.writeString(language)
        parcel.writeString(dyn)
        parcel.writeInt(if (isFriendmoji) 1 else 0)
        parcel.writeInt(if (isAnimated) 1 else 0)
        parcel.writeInt(if (isPaid) 1 else 0)
        parcel.writeInt(if (isEmotionChangeable) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EmojiData> = object : Parcelable.Creator<EmojiData> {
            // A null id or emotion throws at !!, and any nonzero int reads as true.
            override fun createFromParcel(parcel: Parcel): EmojiData = EmojiData(
                parcel.readString()!!, parcel.readString()!!, parcel.readString(), parcel.readString(),
                parcel.readInt() != 0, parcel.readInt() != 0, parcel.readInt() != 0, parcel.readInt() != 0
            )

            override fun newArray(size: Int): Array<EmojiData?> {
                return arrayOfNulls(size)
            }

        }
    }
}
