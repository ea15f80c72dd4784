/*
 * Carries the sticker search screen's navigation argument, an operation mode that defaults to
 * SELECT, and converts it to and from a Bundle under the key "operation_mode". toBundle and
 * fromBundle must use the same key and the same Parcelable-then-Serializable check, or a round
 * trip loses the mode.
 */
package com.velralia.app.fragments.main.search

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.velralia.core.StickerClickOperationMode
import java.io.Serializable

data class StickerSearchFragmentArgs(
    val operationMode: StickerClickOperationMode = StickerClickOperationMode.SELECT
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        // Parcelable is checked first. If the mode type is neither Parcelable nor Serializable,
        // nothing is written and the returned Bundle is empty.
        if (Parcelable::class.java.isAssignableFrom(StickerClickOperationMode::class.java)) {
            result.putParcelable("operation_mode", this.operationMode as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(StickerClickOperationMode::class.java)) {
            result.putSerializable("operation_mode", this.operationMode as Serializable?)
        }
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): StickerSearchFragmentArgs {
            // Setting the class loader lets the stored mode be read back as this app's own type.
            bundle.classLoader = StickerSearchFragmentArgs::class.java.classLoader
            val __operationMode: StickerClickOperationMode
            // A missing key gives the default SELECT. A key that is present with a null value
            // throws IllegalArgumentException.
            if (bundle.containsKey("operation_mode")) {
                if (Parcelable::class.java.isAssignableFrom(StickerClickOperationMode::class.java) || Serializable::class.java.isAssignableFrom(
                        StickerClickOperationMode::class.java
                    )
                ) {
                    __operationMode = bundle.get("operation_mode") as StickerClickOperationMode?
                        ?: throw IllegalArgumentException("Argument \"operation_mode\" is marked as non-null but was passed a null value.")
                } else {
                    throw UnsupportedOperationException(StickerClickOperationMode::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                __operationMode = StickerClickOperationMode.SELECT
            }

            return StickerSearchFragmentArgs(__operationMode)
        }
    }
}
