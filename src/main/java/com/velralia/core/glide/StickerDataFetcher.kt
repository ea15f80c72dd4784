/*
 * Feeds Glide the preview image of one sticker as an InputStream, downloading it on an IO
 * coroutine scope owned by this fetcher. loadData starts the preview download and either hands the
 * stream to Glide's callback or wraps the failure, and it also fires background preload requests
 * to the download service. cleanup closes the stream handed out last, and cancel stops every
 * coroutine the fetcher started.
 */
package com.velralia.core.glide

import android.content.Context

import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.util.ContentLengthInputStream
import com.velralia.core.StickerDownloadService
import com.velralia.core.data.Sticker
import com.velralia.core.network.DownloadPriority

import java.io.IOException
import java.io.InputStream

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.kodein
import org.kodein.di.generic.instance

class StickerDataFetcher(context: Context, private val sticker: Sticker) :
    DataFetcher<InputStream>, KodeinAware {

    override val kodein: Kodein by kodein(context)
    private val serviceStickerDownload: StickerDownloadService by instance()
    private var streamEmoji: InputStream? = null
    /**
     * A SupervisorJob keeps a failure in one launched coroutine from cancelling its siblings, so a
     * failed preload does not abort the preview load.
     */
    private val disposeBag = SupervisorJob()
    private val coroutineScope = CoroutineScope(disposeBag + Dispatchers.IO)

    override fun getDataClass(): Class<InputStream> {
        return InputStream::class.java
    }

    override fun getDataSource(): DataSource {
        return DataSource.REMOTE
    }

    override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) {
        coroutineScope.launch {
            runCatching {
                val stream = downloadEmojiImage()
                // Kept so cleanup can close it after Glide has consumed the data.
                streamEmoji = stream
                callback.onDataReady(stream)
            }.onFailure { throwable ->
                callback.onLoadFailed(Exception(throwable))
            }
        }

        // preload sticker images for sharing
        if (sticker.emoji.isAnimated) {
            // Animated stickers get an extra preload request with argument 2, and every sticker
            // gets the request with argument 1 below. Both run at the lowest priority and report
            // nothing to Glide.
            coroutineScope.launch {
                serviceStickerDownload.preloadStickerSharing(
                    sticker, DownloadPriority.LOWEST.value, 2
                )
            }
        }

        coroutineScope.launch {
            serviceStickerDownload.preloadStickerSharing(
                sticker, DownloadPriority.LOWEST.value, 1
            )
        }
    }

    /**
     * Wrapping the file stream together with the file length lets Glide know the content size
     * while it reads the data.
     */
    internal suspend fun downloadEmojiImage(): InputStream {
        val imagePathPreview = serviceStickerDownload.downloadStickerPreview(sticker)
        val length = imagePathPreview.length()
        val inputStream = imagePathPreview.inputStream()
        return ContentLengthInputStream.obtain(inputStream, length)
    }

    override fun cleanup() {
        try {
            streamEmoji?.close()
        } catch (e: IOException) {
            // Ignored.
        }
    }

    /**
     * Cancelling the shared job stops the preview download and any pending preload together, and
     * the scope cannot run new work afterwards.
     */
    override fun cancel() {
        disposeBag.cancel()
    }
}
