/*
 * Uploads a photo to the network service for generation and exposes the response as an RxJava
 * Single. Each subscription to uploadPhoto launches generate on a shared IO coroutine scope.
 * generate checks the file, reads the current face count and the device and user ids, then awaits
 * the network call. A failure at any step reaches the subscriber through onError unless it has
 * already disposed.
 */
package com.velralia.app.utils

import com.velralia.app.amplitude.AmplitudeModule
import com.velralia.core.OneSignalUserIdRepository
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.exception.EmptyFileException
import com.velralia.core.network.GenerateSource
import com.velralia.core.network.NetworkCallHelper
import com.velralia.core.network.response.GenerateResponse
import com.velralia.core.network.service.MirrorNetworkService

import io.reactivex.Single

import java.io.File
import java.io.FileNotFoundException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.rx2.awaitFirst

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.asRequestBody

class EmojiGeneratorService(
    private val repositoryOneSignalUserId: OneSignalUserIdRepository,
    private val repositoryFace: FaceRepository,
    private val networkService: MirrorNetworkService,
    private val amplitudeModule: AmplitudeModule
) {

    /**
     * SupervisorJob keeps one failed upload from cancelling the scope for later ones. This class
     * never cancels the scope.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun uploadPhoto(photoFile: File, source: GenerateSource): Single<GenerateResponse> {
        return Single.create<GenerateResponse> { emitter ->
            coroutineScope.launch {
                try {
                    val res = generate(photoFile, source)
                    // Disposing the Single does not cancel the coroutine. These checks only stop a
                    // value or error from being sent after disposal.
                    if (!emitter.isDisposed) {
                        emitter.onSuccess(res)
                    }
                } catch (e: Throwable) {
                    if (!emitter.isDisposed) {
                        emitter.onError(e)
                    }
                }
            }
        }
    }

    @Suppress("BlockingMethodInNonBlockingContext")
    private suspend fun generate(
        photoFile: File,
        source: GenerateSource
    ): GenerateResponse {
        if (!photoFile.exists()) {
            throw FileNotFoundException(photoFile.absolutePath)
        }

        if (photoFile.length() == 0L) {
            throw EmptyFileException(photoFile)
        }

        val photoRequestBody = photoFile.asRequestBody("image/jpeg".toMediaType())

        // Only the first emitted count is used. A count of 0 marks this as the first generation,
        // which is sent as "1".
        val facesCount = repositoryFace.facesCountObservable.awaitFirst()
        val firstTime = if (facesCount == 0) "1" else "0"
        val deviceId = amplitudeModule.deviceId()
        val userId = repositoryOneSignalUserId.userId

        return NetworkCallHelper.callSingle(
            networkService.generate(
                photoRequestBody,
                source.value,
                deviceId,
                userId,
                firstTime,
                1
            )
        ).await()
    }

}
