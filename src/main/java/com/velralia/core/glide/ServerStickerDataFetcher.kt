/*
 * Supplies Glide with a sticker image as an InputStream. loadData launches a coroutine in the
 * fetcher's own IO scope, which asks the repository for the sticker's preview file at the
 * requested size and hands a stream over it to the callback. The stream is kept so cleanup() can
 * close it. cancel() cancels the whole scope, so later loads on the same instance do not run.
 */
package com.velralia.core.glide

import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.util.ContentLengthInputStream
import com.velralia.core.data.Sticker
import com.velralia.core.data.repository.StickerImageRepository
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

@Suppress("BlockingMethodInNonBlockingContext")
class ServerStickerDataFetcher(
    private val repositoryStickerImage: StickerImageRepository,
    private val sticker: Sticker,
    private val stickerSize: Int,
) : DataFetcher<InputStream> {

    private var streamEmoji: InputStream? = null

    /**
     * SupervisorJob keeps one failing child from cancelling the scope, and all fetch work runs on
     * the IO dispatcher.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override fun getDataClass(): Class<InputStream> {
        return InputStream::class.java
    }

    override fun getDataSource(): DataSource {
        // Reported as REMOTE because the image comes from the repository rather than Glide's own
        // caches.
        return DataSource.REMOTE
    }

    override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) {
        coroutineScope.launch {
            try {
                val stream = downloadEmojiImage()
                callback.onDataReady(stream)
            } catch (e: Throwable) {
                // onLoadFailed takes an Exception, so any Throwable is wrapped. This includes the
                // CancellationException raised when cancel() stops a running download.
                callback.onLoadFailed(Exception(e))
            }
        }
    }

    private suspend fun downloadEmojiImage(): InputStream {
        val file = repositoryStickerImage.getStickerPreviewImageFile(sticker, stickerSize)
        // The wrapper carries the file length so readers of the stream know its expected size.
        val stream = ContentLengthInputStream.obtain(FileInputStream(file), file.length())
        // Kept so that cleanup() can close it
        streamEmoji = stream
        return stream
    }

    override fun cancel() {
        coroutineScope.cancel()
    }

    override fun cleanup() {
        try {
            // Stays null if no download finished, so there is nothing to close. An IOException on
            // close is swallowed.
            streamEmoji?.close()
        } catch (e: IOException) {
        }
    }
}
