/*
 * Pairs an emotion with a face as a parcelable emoji that has a fixed id. Only the emotion and the
 * face are parceled, in that order, and createFromParcel reads them back in the same order. The
 * id, flags and language are set again on construction, with language taken from the current
 * default locale.
 */
package com.velralia.core.data

import android.os.Parcel
import android.os.Parcelable
import com.velralia.core.utils.LocaleCompat
import java.util.Locale

class ConstructorEmotionEmoji(
    override val emotion: String,
    val face: Face
) : Emoji, Parcelable{

    /**
     * Every instance has this same id.
     */
    override val id = "43184106"

    override var isFriendmoji = false
        private set

    override var isPaid = false
        private set

    override var isAnimated = false
        private set

    override var dyn: String? = null
        private set

    override val language: String = LocaleCompat.toLanguageTag(Locale.getDefault())

    override val isEmotionChangeable = true;

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(emotion)
            writeParcelable(face, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<ConstructorEmotionEmoji> {
        override fun createFromParcel(source: Parcel): ConstructorEmotionEmoji {
            return ConstructorEmotionEmoji(
                source.readString()!!,
                source.readParcelable(ConstructorEmotionEmoji::class.java.classLoader)!!
            )
        }

        override fun newArray(size: Int): Array<ConstructorEmotionEmoji?> = arrayOfNulls(size)
    }
}
