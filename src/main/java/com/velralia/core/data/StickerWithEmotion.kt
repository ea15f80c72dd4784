/*
 * Wraps another sticker, copying its faces, emoji and locale, and adds an emotion string that
 * getFileName appends to the name. It parcels the wrapped sticker and then the emotion, and
 * Creator reads them back in that order.
 */
package com.velralia.core.data

import android.os.Parcel
import android.os.Parcelable

import java.util.Locale

class StickerWithEmotion(val sticker: Sticker, val emotion: String) : Sticker {
    override val faceMyself: Face = sticker.faceMyself
    override val faceFriend: Face? = sticker.faceFriend
    override val emoji: Emoji = sticker.emoji
    override val locale: Locale = sticker.locale

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(sticker, flags)
        parcel.writeString(emotion)
    }

    companion object {
        @JvmField
        val CREATOR = StickerWithEmotion.Creator()
    }

    class Creator : Parcelable.Creator<StickerWithEmotion> {
        override fun createFromParcel(source: Parcel): StickerWithEmotion {
            // The !! makes a missing sticker or emotion throw instead of building a wrapper that
            // holds nulls.
            return StickerWithEmotion(source.readParcelable(StickerWithEmotion::class.java.classLoader)!!, source.readString()!!)
        }

        override fun newArray(size: Int): Array<StickerWithEmotion?> {
            return arrayOfNulls(size)
        }
    }
}
