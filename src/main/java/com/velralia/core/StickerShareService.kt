package com.velralia.core

import android.app.Activity
import android.content.Context
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import com.velralia.core.data.Sticker
import com.velralia.mira.MiraCategorySource
import com.velralia.mira.MiraKeyboardStickerSharedSource
import com.velralia.mira.MiraStickerSource
import java.io.File

/**
 * Hands a sticker to another app: from the app's share screen, from the keyboard, or into the
 * gallery. Implemented by app.StickerShareServiceImpl.
 */
interface StickerShareService {

    suspend fun shareStickerFromFragment(
        activity: Activity?,
        packageName: String,
        hostPosition: Int,
        compressionFormat: Int,
        stickerLocalized: Sticker,
        section: Int,
        positionInSection: Int,
        source: MiraStickerSource,
        whatsAppPackName: String?,
        customText: String?,
        categorySource: MiraCategorySource?,
        categoryId: String?
    )

    suspend fun shareEmojiFromKeyboard(
        context: Context,
        stickerLocalized: Sticker,
        packageName: String,
        editorInfo: EditorInfo,
        inputConnection: InputConnection?,
        isRecent: Boolean,
        position: Int,
        source: MiraKeyboardStickerSharedSource
    )

    /**
     * Throws SecurityException when the storage permission is denied.
     */
    suspend fun shareToMediaStore(file: File)
}
