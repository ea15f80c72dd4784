/*
 * Turns calls on an RxJava `Single`-based `MirrorNetworkService` into suspend functions that
 * return backend responses or throw. Most methods go through `withCallWrapper`. It builds the
 * `Single`, awaits it on `Dispatchers.IO` and turns a response that is not ok into
 * `ApiCallException`. The remaining methods await the service directly and do no ok check. The
 * shared `Json` instance encodes part maps for `applyParts`. Two providers add the device id and
 * display density. Face generation turns three backend error codes into their own face-generator
 * exceptions, so callers can react to each one.
 */
package com.velralia.core.network

import com.velralia.core.analytics.AmplitudeDeviceIdProvider
import com.velralia.core.data.Emoji
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.RemoteStickerPack
import com.velralia.core.data.Sticker
import com.velralia.core.data.repository.DisplayDensityRepository
import com.velralia.core.exception.ApiCallException
import com.velralia.core.exception.FaceGeneratorFaceNotDetectedException
import com.velralia.core.exception.FaceGeneratorInfantDetectedException
import com.velralia.core.exception.FaceGeneratorTooMuchTiltException
import com.velralia.core.network.response.AddFriendResponse
import com.velralia.core.network.response.ApplyPartsResponse
import com.velralia.core.network.response.AssociateResponse
import com.velralia.core.network.response.ConfigResponse
import com.velralia.core.network.response.CurrencyResponse
import com.velralia.core.network.response.CustomEmojisResponse
import com.velralia.core.network.response.DynamicDataResponse
import com.velralia.core.network.response.EmojisSortResponse
import com.velralia.core.network.response.FittingRoomResponse
import com.velralia.core.network.response.GenerateResponse
import com.velralia.core.network.response.GenerateTelegramStickerpackResponse
import com.velralia.core.network.response.GetAllPartsResponse
import com.velralia.core.network.response.GetEmojisResponse
import com.velralia.core.network.response.MirrorResponse
import com.velralia.core.network.response.RemoteConfigRepositoryBody
import com.velralia.core.network.response.ShareStickerPackResponse
import com.velralia.core.network.response.StaticDataResponse
import com.velralia.core.network.service.MirrorNetworkService
import com.velralia.core.utils.Constants
import com.velralia.core.zazzle.ZazzleJsonProduct
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import io.reactivex.Single
import kotlinx.coroutines.rx2.await
import java.io.File
import org.threeten.bp.ZonedDateTime
import java.util.Locale

/**
 * All state is the four constructor dependencies, so one instance can serve concurrent coroutines;
 * no method caches anything between calls.
 */
class MirrorApiRepository(
    private val json: Json,
    private val serviceNetwork: MirrorNetworkService,
    private val repositoryAmplitudeDeviceId: AmplitudeDeviceIdProvider,
    private val repositoryDisplayDensity: DisplayDensityRepository
) {

    /**
     * The service method runs on the caller's dispatcher and only builds the `Single`. The
     * `Single` is awaited inside `withContext(Dispatchers.IO)`. Only `MirrorResponse` types are
     * accepted, because the `isOk` and `errorCode` checks need them. Errors from the `Single`
     * itself, such as I/O failures, pass through unchanged rather than as `ApiCallException`.
     */
    private suspend fun <T : MirrorResponse> withCallWrapper(
        callback: () -> Single<T>
    ): T {
        val call = callback.invoke()
        val response = withContext(Dispatchers.IO) { call.await() }
        // The whole response goes into the exception, so callers can inspect more than the error
        // code.
        if (!response.isOk) {
            throw ApiCallException(
                errorCode = response.errorCode,
                response = response
            )
        }
        return response
    }

    /**
     * The response is discarded; the caller learns only success or an exception from
     * `withCallWrapper`.
     */
    suspend fun rateFace(
        faceId: String,
        locale: Locale,
        comment: String?,
        stars: Int?,
        isAfterConstructor: Boolean
    ) {
        withCallWrapper {
            serviceNetwork.faceRate(
                faceId,
                locale.toLanguageTag(),
                comment ?: "",
                stars,
                if (isAfterConstructor) 1 else 0
            )
        }
    }

    /**
     * Emoji ids are joined with no trailing comma, e.g. ids "3" and "7" become "3,7". This differs
     * from the category string in `getEmojisSort`.
     */
    suspend fun generateTelegramStickerpack(
        emojis: List<Emoji>,
        faceId: String,
        locale: Locale,
        title: String?,
        coverStickerId: String?
    ) : GenerateTelegramStickerpackResponse {
        return withCallWrapper {
            serviceNetwork.generateTelegramStickerpack(
                emojis.joinToString(",") { it.id },
                faceId,
                locale.toLanguageTag(),
                title,
                coverStickerId
            )
        }
    }

    /**
     * Two-face overload: it sends both face ids to the same service method name, with the same
     * comma-joined emoji ids as the single-face version.
     */
    suspend fun generateTelegramStickerpack(
        emojis: List<Emoji>,
        faceMyselfId: String,
        faceFriendId: String,
        locale: Locale,
        title: String?,
        coverStickerId: String?
    ): GenerateTelegramStickerpackResponse {
        return withCallWrapper {
            serviceNetwork.generateTelegramStickerpack(
                emojis.joinToString(",") { it.id },
                faceMyselfId,
                faceFriendId,
                locale.toLanguageTag(),
                title,
                coverStickerId
            )
        }
    }

    suspend fun generateFaceFromImageFile(
        file: File,
        source: GenerateSource,
        overloadSupport: OverloadSupport
    ): GenerateResponse {
        // The body is always labelled `image/jpeg`, whatever the file actually holds; the file is
        // given to OkHttp as the body source.
        val requestBody = file.asRequestBody("image/jpeg".toMediaType())
        return generateFace(
            requestBody = requestBody,
            source = source,
            overloadSupport = overloadSupport
        )
    }

    suspend fun generateFaceFromContactPhoto(
        file: File
    ) : GenerateResponse {
        // Contact photos always use the CONTACTS source with overload support turned off.
        return generateFaceFromImageFile(
            file = file,
            source = GenerateSource.CONTACTS,
            overloadSupport = OverloadSupport.NOT_SUPPORTED
        )
    }

    private suspend fun generateFace(
        requestBody: RequestBody,
        source: GenerateSource,
        overloadSupport: OverloadSupport
    ): GenerateResponse {
        // The device id is fetched before the `try`, so a failure here is not translated by the
        // catch below.
        val deviceId = repositoryAmplitudeDeviceId.deviceId()
        try {
            return withCallWrapper {
                serviceNetwork.generate(
                    requestBody,
                    source.value,
                    deviceId,
                    // This call sends no OneSignal player id.
                    null,
                    overloadSupport.value,
                    1
                )
            }
        } catch (e: ApiCallException) {
            if (e.errorCode == BackendResponseErrorCode.FACE_NOT_DETECTED.errorCode) {
                throw FaceGeneratorFaceNotDetectedException()
            } else if (e.errorCode == BackendResponseErrorCode.INFANT_DETECTED.errorCode) {
                throw FaceGeneratorInfantDetectedException()
            } else if (e.errorCode == BackendResponseErrorCode.TOO_MUCH_TILT.errorCode) {
                throw FaceGeneratorTooMuchTiltException()
            }
            throw e
        }
    }

    suspend fun getAllParts(faceId: String): GetAllPartsResponse {
        return withCallWrapper {
            serviceNetwork.getAllParts(
                faceId,
                repositoryDisplayDensity.getDensity()
            )
        }
    }

    suspend fun getCustomEmojis(faceStyle: FaceStyle): CustomEmojisResponse {
        return withCallWrapper {
            serviceNetwork.getCustomEmojis(
                faceStyle.value
            )
        }
    }

    suspend fun applyParts(
        faceId: String,
        templates: Map<String, Int>?,
        colors: Map<String, Int>?,
        clothes: Map<String, Int>?,
        isPreview: Boolean,
        previewSession: String?,
        emotion: Int?
    ): ApplyPartsResponse {
        return withCallWrapper {
            // The params map is built inside the lambda, so it is rebuilt if `withCallWrapper`
            // invokes the callback. Each non-null map becomes a JSON object string, e.g. {"hair":
            // 3} becomes "{\"hair\":3}". A null map leaves its key out entirely, while an empty
            // map sends "{}".
            val params = mutableMapOf<String, String>()
            if (templates != null) {
                params["parts"] = json.encodeToString(
                    MapSerializer(String.serializer(), Int.serializer()),
                    templates
                )
            }
            if (colors != null) {
                params["colors"] = json.encodeToString(
                    MapSerializer(String.serializer(), Int.serializer()),
                    colors
                )
            }
            if (clothes != null) {
                params["clothes"] = json.encodeToString(
                    MapSerializer(String.serializer(), Int.serializer()),
                    clothes
                )
            }
            serviceNetwork.applyParts(
                faceId,
                params,
                if (isPreview) 1 else 0,
                previewSession,
                emotion
            )
        }
    }

    suspend fun getApplyPartsPreviewSession(
        faceId: String
    ): String {
        // Awaited directly, with no `isOk` check and no switch to IO; the session id is returned
        // as the response holds it.
        val response = serviceNetwork
            .applyPartsSession(faceId)
            .await()
        return response.sessionId
    }

    suspend fun associate(provider: String, token: String): AssociateResponse {
        return withCallWrapper {
            serviceNetwork.associate(provider, token)
        }
    }

    suspend fun getEmojis(locale: Locale): GetEmojisResponse {
        // The device id is read before the lambda, so it runs on the caller's dispatcher.
        val deviceId = repositoryAmplitudeDeviceId.deviceId()
        return withCallWrapper {
            serviceNetwork.getEmojis(
                locale.toLanguageTag(),
                deviceId,
                1,
                1,
                1
            )
        }
    }

    @Suppress("SpellCheckingInspection")
    private fun getFormattedNowLocaltime(): String {
        // Uses the system default time zone and the shared formatter from `Constants`; the string
        // is produced anew on each call.
        return ZonedDateTime.now().format(Constants.GET_EMOJIS_DATE_FORMATTER)
    }

    suspend fun getEmojisSort(
        locale: Locale,
        faceId: String,
        categoriesIds: List<String>
    ): EmojisSortResponse {
        // Non-empty category list is sent with a trailing comma
        val categoriesIdsString = if (categoriesIds.isNotEmpty()) {
            // Example: ["a", "b"] gives "a,b,", and an empty list gives "".
            categoriesIds.joinToString(",") + ","
        } else {
            ""
        }
        // `getFormattedNowLocaltime` runs when `withCallWrapper` invokes the lambda, so the time
        // is taken just before the request is built.
        return withCallWrapper {
            serviceNetwork.emojisSortMemoji(
                locale.toLanguageTag(),
                faceId,
                getFormattedNowLocaltime(),
                categoriesIdsString
            )
        }
    }

    suspend fun getEmojisSort(
        locale: Locale,
        face1: String,
        face2: String,
        categoriesIds: List<String>
    ): EmojisSortResponse {
        // Non-empty category list is sent with a trailing comma
        val categoriesIdsString = if (categoriesIds.isNotEmpty()) {
            categoriesIds.joinToString(",") + ","
        } else {
            ""
        }
        return withCallWrapper {
            // The two-face variant calls a different endpoint method, but otherwise matches the
            // single-face version: the same locale tag, time and category string format.
            serviceNetwork.emojisSortFriendmoji(
                locale.toLanguageTag(),
                face1,
                face2,
                getFormattedNowLocaltime(),
                categoriesIdsString
            )
        }
    }

    suspend fun getDynamicData(
        locale: Locale
    ): DynamicDataResponse {
        return withCallWrapper {
            serviceNetwork.dynamicData(
                locale.toLanguageTag(),
                getFormattedNowLocaltime()
            )
        }
    }

    suspend fun getStaticData(
        locale: Locale
    ): StaticDataResponse {
        return withCallWrapper {
            serviceNetwork.staticData(
                locale.toLanguageTag(),
                1,
                1
            )
        }
    }

    suspend fun deleteFace(faceId: String) {
        withCallWrapper {
            serviceNetwork.deleteFace(faceId)
        }
    }

    suspend fun addFriend(faceId: String): AddFriendResponse {
        return withCallWrapper {
            serviceNetwork.addFriend(faceId)
        }
    }

    /**
     * Reuses the single-friend endpoint with the ids comma-joined, e.g. ["f1", "f2"] gives
     * "f1,f2". An empty list sends "".
     */
    suspend fun addFriends(faceIds: List<String>): AddFriendResponse {
        val faces = faceIds.joinToString(",")
        return withCallWrapper {
            serviceNetwork
                .addFriend(
                    faces
                )
        }
    }

    suspend fun addFace(faceId: String, shouldSetAsMyself: Boolean) {
        // Goes through the `select` service call, with the myself flag sent as 1 or 0; the
        // response is discarded.
        withCallWrapper {
            serviceNetwork
                .select(
                    faceId,
                    if (shouldSetAsMyself) 1 else 0
                )
        }
    }

    /**
     * Takes no arguments and returns nothing; only a non-ok response or a transport error reaches
     * the caller, as an exception.
     */
    suspend fun exterminate() {
        withCallWrapper {
            serviceNetwork
                .exterminate()
        }
    }

    suspend fun getConfig(): ConfigResponse {
        return withCallWrapper {
            serviceNetwork.config()
        }
    }

    suspend fun getOneDollarPrice(
        currency: String
    ) : CurrencyResponse {
        // CurrencyResponse is no MirrorResponse: it has no ok flag to check.
        return serviceNetwork.currency(currency).await()
    }

    suspend fun shareStickerPack(
        name: String,
        locale: Locale,
        stickers: List<Sticker>
    ) : ShareStickerPackResponse {
        // Returned without an ok check, so backend-level errors arrive inside the returned
        // `ShareStickerPackResponse`.
        return serviceNetwork
            .shareStickerPack(
                ShareStickerPackRequestBody(
                    name = name,
                    language = locale.toLanguageTag(),
                    stickers = stickers.map {
                        // The emoji id is parsed with `toInt()`, so a non-numeric id throws
                        // `NumberFormatException` while the body is built, before any request is
                        // sent. A missing friend face gives a null `faceFriend`.
                        ShareStickerPackRequestBody.Sticker(
                            emoji = it.emoji.id.toInt(),
                            faceMyself = it.faceMyself.id,
                            faceFriend = it.faceFriend?.id
                        )
                    }
                )
            )
            .await()
    }

    suspend fun getSharedStickerPack(
        stickerPackId: String
    ) : ShareStickerPackResponse {
        // Like `shareStickerPack`, this awaits directly with no ok check.
        return serviceNetwork
            .stickerPack(stickerPackId)
            .await()
    }

    suspend fun getCollageTemplates(): Map<String, RemoteConfigRepositoryBody> {
        return serviceNetwork
            .collageTemplates()
            .await()
    }

    suspend fun getCharacterRoomBackgrounds(): List<FittingRoomResponse.Item> {
        // Only the items list is returned; the rest of the fitting-room response is dropped.
        return serviceNetwork
            .fittingRoom()
            .await()
            .items
    }

    suspend fun getZazzleProducts(): List<ZazzleJsonProduct> {
        // Among the methods that await the service directly, only this one switches to
        // `Dispatchers.IO` first.
        return withContext(Dispatchers.IO) {
            serviceNetwork
                .merch()
                .await()
        }
    }

    suspend fun getStickerPacks(style: FaceStyle): List<RemoteStickerPack> {
        val stickerPack = serviceNetwork
            .stickerPackFeed()
            .await()
        // Packs are looked up by the style's value. A missing key returns an empty list at once.
        // Entries lacking `suggestion` or `emotion` are skipped, not failed.
        return (stickerPack.stickerpacks[style.value] ?: return emptyList())
            .mapNotNull { remoteStickerPack ->
                val emotions = remoteStickerPack.suggestion ?: return@mapNotNull null
                // The local `emotions` holds the remote suggestion and `title` holds the remote
                // emotion; each is copied back into the field of the same name.
                val title = remoteStickerPack.emotion ?: return@mapNotNull null
                RemoteStickerPack(
                    suggestion = emotions,
                    emotion = title,
                    isFree = !remoteStickerPack.premium
                )
            }
    }
}
