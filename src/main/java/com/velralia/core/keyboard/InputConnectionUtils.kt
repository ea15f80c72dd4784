/*
 * Reads the content MIME types an editor accepts and turns them into the sorted integer codes PNG,
 * GIF and WEBP, which callers use to check whether images can be committed.
 */
package com.velralia.core.keyboard

import android.content.ClipDescription
import android.view.inputmethod.EditorInfo
import androidx.core.view.inputmethod.EditorInfoCompat

object InputConnectionUtils {

    const val PNG: Int = 1
    const val GIF: Int = 2
    const val WEBP: Int = 3

    fun isContentCommitSupported(editorInfo: EditorInfo): Boolean =
        getSupportedCommitFormats(editorInfo).isNotEmpty()

    fun getSupportedCommitFormats(editorInfo: EditorInfo): List<Int> {
        val formats = mutableListOf<Int>()

        for (mimeType in EditorInfoCompat.getContentMimeTypes(editorInfo)) {
            if (ClipDescription.compareMimeTypes(mimeType, "image/png")) formats.add(PNG)
            if (ClipDescription.compareMimeTypes(mimeType, "image/gif")) formats.add(GIF)
            if (ClipDescription.compareMimeTypes(mimeType, "image/webp")) formats.add(WEBP)
        }

        return formats.sorted()
    }

}
