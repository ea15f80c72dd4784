/*
 * download wraps each request in a Download task with a sequence number, queues it on a pool of
 * four threads, and returns a Deferred. The task completes that Deferred with the file or the
 * error. Waiting tasks are ordered by compareTo. A task skips the network when the file already
 * exists. Otherwise it streams the body into a temporary file beside the target and renames it
 * into place.
 */
package com.velralia.core

import com.velralia.core.data.repository.UserAgentRepository
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong

/**
 * Downloads images into files on a few threads; a waiting download of higher priority starts
 * first, equal ones in the order asked. The file appears only when complete.
 */
class StickerImageDownloadService(repositoryUserAgent: UserAgentRepository) {

    companion object {
        private const val THREADS_COUNT = 4

        /**
         * The user agent is read on every request, so a changed value applies at once.
         */
        fun createHttpClient(repositoryUserAgent: UserAgentRepository): OkHttpClient {
            return OkHttpClient.Builder()
                .addInterceptor { chain ->
                    chain.proceed(
                        chain.request()
                            .newBuilder()
                            .header("User-Agent", repositoryUserAgent.userAgent)
                            .build()
                    )
                }
                .build()
        }
    }

    private val httpClient = createHttpClient(repositoryUserAgent)

    /**
     * Hands out the order numbers that break priority ties and make each temporary file name
     * distinct.
     */
    private val sequence = AtomicLong()

    // execute() puts the Download itself in the queue, so the queue orders by Download.compareTo.
    private val executor = ThreadPoolExecutor(
        THREADS_COUNT,
        THREADS_COUNT,
        30,
        TimeUnit.SECONDS,
        PriorityBlockingQueue<Runnable>()
    ).apply { allowCoreThreadTimeOut(true) }

    fun download(url: String, file: File, priority: Int): Deferred<File> {
        val result = CompletableDeferred<File>()
        executor.execute(Download(url, file, priority, sequence.getAndIncrement(), result))
        return result
    }

    private inner class Download(
        private val url: String,
        private val file: File,
        private val priority: Int,
        private val order: Long,
        private val result: CompletableDeferred<File>
    ) : Runnable, Comparable<Download> {

        override fun compareTo(other: Download): Int {
            // The arguments are swapped so higher priority comes first, then lower order. For
            // example, priority 5 runs before 1, and two priority-3 tasks with orders 7 and 9 run
            // 7 first. This applies only to queued tasks: while fewer than four threads exist,
            // execute starts a task at once.
            return if (priority != other.priority) other.priority.compareTo(priority) else order.compareTo(other.order)
        }

        override fun run() {
            try {
                // Another download may have written the same file meanwhile.
                if (!file.exists()) {
                    val request = Request.Builder().url(url).build()
                    httpClient.newCall(request).execute().use { response ->
                        if (!response.isSuccessful) {
                            throw IOException("HTTP ${response.code} for $url")
                        }
                        file.parentFile?.mkdirs()
                        // The order number keeps temporary names apart, e.g. a.png.12.download and
                        // a.png.13.download, so two downloads of the same file never share one.
                        val fileTemporary = File(file.parentFile, "${file.name}.${order}.download")
                        try {
                            fileTemporary.outputStream().use { output -> response.body!!.byteStream().copyTo(output) }
                        } catch (t: Throwable) {
                            fileTemporary.delete()
                            throw t
                        }
                        // When the rename fails but the target exists, another download finished
                        // first and its file is used. Only a still-missing target is an error.
                        if (!fileTemporary.renameTo(file)) {
                            fileTemporary.delete()
                            if (!file.exists()) throw IOException("Can't write $file")
                        }
                    }
                }
                result.complete(file)
            } catch (t: Throwable) {
                result.completeExceptionally(t)
            }
        }
    }
}
