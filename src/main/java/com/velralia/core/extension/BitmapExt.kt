package com.velralia.core.extension

import android.graphics.Bitmap
import java.io.File

/**
 * Writes the bitmap to [file] as a lossless PNG, replacing what was there.
 */
fun Bitmap.compressPng(file: File) = compress(file, Bitmap.CompressFormat.PNG, 100)

/**
 * Writes the bitmap to [file] as a JPEG of the given quality, replacing what was there.
 */
fun Bitmap.compressJpg(file: File, quality: Int = 90) = compress(file, Bitmap.CompressFormat.JPEG, quality)

private fun Bitmap.compress(file: File, format: Bitmap.CompressFormat, quality: Int) {
    file.outputStream().use { compress(format, quality, it) }
}
