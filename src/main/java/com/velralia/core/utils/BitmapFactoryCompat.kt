/*
 * Decodes a Base64 string with default flags into bytes, then decodes those bytes into a Bitmap.
 */
package com.velralia.core.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64

object BitmapFactoryCompat {
    fun decodeBase64String(base64: String): Bitmap {
        val bytes = Base64.decode(base64, 0)
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }
}
