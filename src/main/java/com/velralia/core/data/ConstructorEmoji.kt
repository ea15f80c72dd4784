/*
 * Holds an emoji built from a face, a text color and a text box given by width, height and
 * position, and makes it parcelable. writeToParcel and CREATOR.createFromParcel must keep the same
 * order: id, emotion, face, color, then the four text box floats. The flag fields and language are
 * not written, so a restored instance gets default flags and the tag of whatever default locale is
 * current when it is rebuilt.
 */
package com.velralia.core.data

import android.os.Parcel
import android.os.Parcelable
import com.velralia.core.utils.LocaleCompat
import java.util.Locale

data class ConstructorEmoji(
    override val id: String,
    override val emotion: String,
    val face: Face,
    val textColor: Int,
    val textBox: TextBox
) : Emoji, Parcelable {

    override var isFriendmoji = false
        private set

    override var isPaid = false
        private set

    override var isAnimated = false
        private set

    override var dyn: String? = null
        private set

    /**
     * This is computed at construction, so it follows the default locale at the moment of creation
     * or unparceling.
     */
    override val language: String = LocaleCompat.toLanguageTag(Locale.getDefault())

    override val isEmotionChangeable = true;

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(id)
            writeString(emotion)
            writeParcelable(face, flags)
            writeInt(textColor)
            // The text box is written inline with no type marker, so reading must call
            // TextBox.createFromParcel directly rather than readParcelable.
            textBox.writeToParcel(this, 0)
        }
    }

    companion object CREATOR : Parcelable.Creator<ConstructorEmoji> {
        override fun createFromParcel(source: Parcel): ConstructorEmoji {
            return ConstructorEmoji(
                source.readString()!!,
                source.readString()!!,
                source.readParcelable(ConstructorEmoji::class.java.classLoader)!!,
                source.readInt(),
                TextBox.createFromParcel(source)
            )
        }

        override fun newArray(size: Int): Array<ConstructorEmoji?> = arrayOfNulls(size)
    }

    class TextBox(
        val width: Float,
        val height: Float,
        val x: Float,
        val y: Float
    ) : Parcelable {

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeFloat(width)
            dest.writeFloat(height)
            dest.writeFloat(x)
            dest.writeFloat(y)
        }

        companion object CREATOR : Parcelable.Creator<TextBox> {
            override fun createFromParcel(source: Parcel): TextBox {
                return TextBox(
                    source.readFloat(),
                    source.readFloat(),
                    source.readFloat(),
                    source.readFloat()
                )
            }

            override fun newArray(size: Int): Array<TextBox?> = arrayOfNulls(size)
        }
    }
}
