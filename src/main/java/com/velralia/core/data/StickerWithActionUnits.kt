/*
 * Wraps another sticker, copying its faces, emoji and locale, and adds an action-unit string.
 * getFileName appends its checksum to tell otherwise equal stickers apart. Parcelling writes the
 * wrapped sticker and then the string, and Creator reads them back in that order.
 */
package com.velralia.core.data

import android.os.Parcel
import android.os.Parcelable

import com.velralia.core.utils.MD5Calculator

import java.io.ByteArrayInputStream
import java.util.Locale

class StickerWithActionUnits(val sticker: Sticker, val actionUnits: String) : Sticker {
    override val faceMyself: Face = sticker.faceMyself
    override val faceFriend: Face? = sticker.faceFriend
    override val emoji: Emoji = sticker.emoji
    override val locale: Locale = sticker.locale

    /**
     * Computed from the string's UTF-8 bytes on first access and kept afterward.
     */
    val actionUnitsHash: String by lazy {
        MD5Calculator.checksum(ByteArrayInputStream(actionUnits.toByteArray()))
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(sticker, flags)
        parcel.writeString(actionUnits)
    }

    companion object {
        @JvmField
        val CREATOR = Creator()
    }

    class Creator : Parcelable.Creator<StickerWithActionUnits> {
        override fun createFromParcel(source: Parcel): StickerWithActionUnits {
            // The reads must match the order in writeToParcel; a null sticker or string throws.
            return StickerWithActionUnits(source.readParcelable(StickerWithActionUnits::class.java.classLoader)!!, source.readString()!!)
        }

        override fun newArray(size: Int): Array<StickerWithActionUnits?> {
            return arrayOfNulls(size)
        }
    }
}
