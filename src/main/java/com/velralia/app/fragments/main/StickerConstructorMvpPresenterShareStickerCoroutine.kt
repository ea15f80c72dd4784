/*
 * Draws the current sticker image into a 512x512 bitmap and overlays the edited text, scaled from
 * the on-screen view's size to the bitmap's. The result is saved as a local sticker and passed to
 * the view state on the main thread. If there is no current sticker, the function returns without
 * doing anything.
 */
package com.velralia.app.fragments.main

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect
import android.text.StaticLayout
import android.text.TextPaint
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.velralia.core.data.StickerData
import kotlin.math.ceil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun CoroutineScope.shareStickerCoroutine(presenter: StickerConstructorMvpPresenter, view: View, editText: TextView, shareText: String): Unit {
    val sticker = presenter.currentSticker ?: return

    val size = 512
    val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
    val destRect = Rect(0, 0, bitmap.width, bitmap.height)
    val canvas = Canvas(bitmap)

    // Ratio between the output bitmap and the on-screen view
    val scale = bitmap.width / view.width.toFloat()

    val stickerBitmap = BitmapFactory.decodeFile(presenter.serviceStickerDownload.downloadLocalStickerImage(StickerData(sticker)).absolutePath)
    // The source rect covers the whole decoded image and destRect covers the whole output, so the
    // image is stretched to fill 512x512 whatever its aspect ratio.
    canvas.drawBitmap(stickerBitmap, Rect(0, 0, stickerBitmap.width, stickerBitmap.height), destRect, null)
    stickerBitmap.recycle()

    val textPaint = TextPaint(editText.paint)
    textPaint.textSize = textPaint.textSize * scale

    val params = editText.layoutParams as FrameLayout.LayoutParams

    // Margins become bitmap coordinates; with a 256 px wide view the scale is 2, so a left margin
    // of 10 gives x = 20.
    val x = ceil(params.leftMargin * scale)
    val y = ceil(params.topMargin * scale)

    val layoutWidth = ceil(editText.width * scale)

    // The save and restore keep the translation off the canvas after the text is drawn, even if
    // drawing throws.
    val textTransform = canvas.save()

    canvas.apply {
        translate(x, y)
    }

    try {
        StaticLayout(shareText, textPaint, layoutWidth.toInt(), editText.layout.alignment, editText.layout.spacingMultiplier, editText.layout.spacingAdd, false).draw(canvas)
    } finally {
        canvas.restoreToCount(textTransform)
    }

    val localSticker = presenter.repositoryEmoji.createLocalSticker(bitmap, sticker.face, presenter.locale).let(::StickerData)
    // The bitmap is recycled only after createLocalSticker has used it.
    bitmap.recycle()

    withContext(Dispatchers.Main) {
        presenter.viewState.shareSticker(localSticker)
    }
}
