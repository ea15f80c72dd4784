/*
 * Adapts a bare id and emotion into a Story that Android can pass between components as a
 * Parcelable. Every other Story property is fixed to null or false.
 */
package com.velralia.core.data.room.entity

import android.os.Parcel
import android.os.Parcelable
import com.velralia.core.data.Story
import java.util.Locale

data class StoryRoom(
    override val id: String,
    override val emotion: String
) : Story, Parcelable {

    // Captured once, when the story is created
    override val language: String = Locale.getDefault().language

    override val dyn: String?
        get() = null

    override val isFriendmoji: Boolean
        get() = false

    override val isAnimated: Boolean
        get() = false

    override val isPaid: Boolean
        get() = false

    override val isEmotionChangeable: Boolean
        get() = false

    /**
     * Reads the fields in the same order writeToParcel writes them; a missing string throws
     * NullPointerException.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!
    )

    /**
     * language is not written, so a copy rebuilt from the parcel takes the default locale at the
     * moment it is read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(emotion)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<StoryRoom> {
        override fun createFromParcel(parcel: Parcel): StoryRoom {
            return StoryRoom(parcel)
        }

        override fun newArray(size: Int): Array<StoryRoom?> {
            return arrayOfNulls(size)
        }
    }
}
