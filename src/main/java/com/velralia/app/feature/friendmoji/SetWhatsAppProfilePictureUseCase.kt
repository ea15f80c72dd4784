/*
 * Downloads a face's icon into the app's face image directory under a fresh random .png name. It
 * then builds an intent from that file with StickerShareUtils and starts it through the intent
 * service. Downloads use one lazily built OkHttp client. That client adds the repository's user
 * agent to every request, retries on connection failure and allows 30 seconds each to connect and
 * to read. A non-2xx status reaches the caller of setWhatsAppProfilePicture as an IOException, and
 * no intent is started in that case.
 */
package com.velralia.app.feature.friendmoji

import com.velralia.core.ApplicationContext
import com.velralia.core.IntentService
import com.velralia.core.data.Face
import com.velralia.core.data.repository.UserAgentRepository
import com.velralia.core.extension.deleteQuietly
import com.velralia.core.extension.enqueue
import com.velralia.core.utils.PathUtils
import com.velralia.core.utils.StickerShareUtils
import java.io.File
import java.io.IOException
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlin.io.copyTo
import kotlin.io.use
import okhttp3.OkHttpClient
import okhttp3.Request

class SetWhatsAppProfilePictureUseCase(
    private val context: @JvmSuppressWildcards ApplicationContext,
    private val fileProviderAuthority: String,
    private val repositoryUserAgent: UserAgentRepository,
    private val serviceIntent: IntentService
) {

    /**
     * The client is built on the first download and reused for every later call on this instance.
     */
    private val httpClient: OkHttpClient by lazy { createHttpClient() }

    suspend fun setWhatsAppProfilePicture(face: Face) {
        val directory = PathUtils.getFaceImagePath(context)
        // Each call gets a new UUID, so a file name looks like <uuid>.png and repeated calls write
        // to different paths.
        val filename = UUID.randomUUID().toString()
        val file = File(directory, "$filename.png")

        val downloadedFile = downloadStickerImage(file, face.iconUrl)

        val intent = StickerShareUtils.createSetWhatsAppProfilePictureIntent(
            context,
            downloadedFile
        )

        serviceIntent.startActivity(intent)
    }

    private suspend fun downloadStickerImage(targetFile: File, sourceUrl: String): File {
        val request = Request.Builder().url(sourceUrl).build()
        val response = httpClient.newCall(request).enqueue()

        // A non-2xx response is closed to free the connection, any earlier file at the path is
        // removed, and an IOException is thrown.
        if (!response.isSuccessful) {
            response.close()
            targetFile.deleteQuietly()
            throw IOException("Unexpected response code ${response.code}")
        }

        val body = response.body

        // When there is no body, no file is left at the path, but the same File object is still
        // returned to the caller.
        if (body == null) {
            targetFile.deleteQuietly()
            return targetFile
        }

        // use closes the output stream and then the response body, even when the copy throws, so
        // the connection is released either way.
        body.use { responseBody ->
            targetFile.outputStream().use { outputStream ->
                responseBody.byteStream().copyTo(outputStream)
            }
        }

        return targetFile
    }

    /**
     * The interceptor runs for each request, so userAgent is read from the repository on every
     * download rather than once when the client is built.
     */
    private fun createHttpClient() = OkHttpClient.Builder()
        .retryOnConnectionFailure(true)
        .addInterceptor { chain ->
            chain.proceed(
                chain.request().newBuilder()
                    .header("User-Agent", repositoryUserAgent.userAgent)
                    .build()
            )
        }
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()
}
