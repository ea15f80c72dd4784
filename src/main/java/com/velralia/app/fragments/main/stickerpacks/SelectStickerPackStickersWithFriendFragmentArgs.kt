/*
 * Converts the required face argument between a typed holder and a Bundle under the key "face",
 * the same key the fragment reads. Writing stores the face as Parcelable if its class allows it,
 * otherwise as Serializable, and throws if it is neither. Reading checks that the key exists, that
 * the type is storable and that the value is not null. It throws IllegalArgumentException for a
 * missing or null value.
 */
package com.velralia.app.fragments.main.stickerpacks

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.velralia.core.data.Face
import java.io.Serializable

data class SelectStickerPackStickersWithFriendFragmentArgs(
    val face: Face
) : NavArgs {
    fun toBundle(): Bundle {
        val __outBundle = Bundle()
        // The check is made on the class, not the instance, and Parcelable is tried first, so a
        // type that is both is stored as Parcelable.
        if (Parcelable::class.java.isAssignableFrom(Face::class.java)) {
            __outBundle.putParcelable("face", this.face as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Face::class.java)) {
            __outBundle.putSerializable("face", this.face as Serializable)
        } else {
            throw UnsupportedOperationException(Face::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        return __outBundle
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SelectStickerPackStickersWithFriendFragmentArgs {
            // Sets the class loader so the app's Face class can be found when the stored value is
            // unparceled.
            bundle.classLoader = SelectStickerPackStickersWithFriendFragmentArgs::class.java.classLoader
            val __face : Face?
            if (bundle.containsKey("face")) {
                if (Parcelable::class.java.isAssignableFrom(Face::class.java) ||
                        Serializable::class.java.isAssignableFrom(Face::class.java)) {
                    // A plain get covers both storage forms, so the cast works whether the value
                    // was put as Parcelable or Serializable.
                    __face = bundle.get("face") as Face?
                } else {
                    throw UnsupportedOperationException(Face::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                // A key present with a null value is rejected just like a missing key.
                if (__face == null) {
                    throw IllegalArgumentException("Argument \"face\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"face\" is missing and does not have an android:defaultValue")
            }
            return SelectStickerPackStickersWithFriendFragmentArgs(__face)
        }
    }
}
