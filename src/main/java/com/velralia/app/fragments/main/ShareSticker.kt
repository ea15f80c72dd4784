/*
 * Runs the share flow and turns any thrown error into a log entry plus a message shown to the
 * user.
 */
package com.velralia.app.fragments.main

import android.view.View
import android.widget.TextView

import timber.log.Timber

internal suspend fun StickerConstructorMvpPresenter.shareSticker(view: View, editText: TextView, shareText: String) {
    try {
        shareStickerCoroutine(view, editText, shareText)
    } catch (t: Throwable) {
        Timber.e(t)

        showShareError(t)
    }
}
