/*
 * Downloads app data from the network service and caches it in the Room database, with freshness
 * tracked in a key-value table and a SharedPreferences file. A fetch enters through
 * fetchAfterSignUp or fetchWithLocaleCoroutine and passes through fetch and fetchWithLocale to
 * fetchMain. fetchMain makes every request first: config, static data, emojis, the myself emoji
 * sort and dynamic data. Only then does it write them in one transaction, followed by the special
 * sticker text in a second. Each source is requested only when forced or when its stored
 * next-update time has passed. fetchEmojiSort loads one face pair's sort separately with retries,
 * and all instances share the companion's job, single-thread dispatcher and in-progress set.
 */
package com.velralia.core.network

import android.content.Context
import android.os.SystemClock
import com.velralia.core.ApplicationContext
import com.velralia.core.FirebasePerformanceWrapper
import com.velralia.core.ProfileStorage
import com.velralia.core.R
import com.velralia.core.StickerImageUrlBuilder
import com.velralia.core.analytics.AmplitudeDeviceIdProvider
import com.velralia.core.data.Face
import com.velralia.core.data.FaceData
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.Sticker
import com.velralia.core.data.StickerData
import com.velralia.core.data.StickerImageUrlTemplateRepository
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.data.repository.StringRepository
import com.velralia.core.data.room.MirrorDatabase
import com.velralia.core.data.room.entity.CategoryRoom
import com.velralia.core.data.room.entity.EmojiRoom
import com.velralia.core.data.room.entity.EmojiSortRoom
import com.velralia.core.data.room.entity.EmojiSuggestionsRoom
import com.velralia.core.data.room.entity.FaceRoom
import com.velralia.core.data.room.entity.KeyValueRoom
import com.velralia.core.data.room.entity.SpecialStickerTextRoom
import com.velralia.core.data.room.entity.StoryRoom
import com.velralia.core.exception.FaceMissingException
import com.velralia.core.extension.languageTag
import com.velralia.core.network.response.DynamicDataResponse
import com.velralia.core.network.response.EmojisSortResponse
import com.velralia.core.network.response.GetEmojisResponse
import com.velralia.core.network.response.StaticDataResponse
import com.velralia.core.network.service.MirrorNetworkService
import com.velralia.core.utils.Constants
import com.velralia.core.utils.LocaleCompat
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext
import org.threeten.bp.Instant
import org.threeten.bp.ZonedDateTime
import retrofit2.HttpException
import timber.log.Timber
import java.nio.charset.Charset
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * Keeps no state of its own beyond the DAOs it takes from db and one preferences file; the job,
 * dispatcher and in-progress set it relies on live in the companion object and are shared by every
 * instance.
 */
class RemoteDataFetcher(
    context: ApplicationContext,

    private val db: MirrorDatabase,
    private val net: MirrorNetworkService,
    private val stickerImageUrlTemplateRepository: StickerImageUrlTemplateRepository,
    private val firebasePerformance: FirebasePerformanceWrapper,
    private val profileStorage: ProfileStorage,
    private val repositoryString: StringRepository,
    private val repositoryRemoteConfig: RemoteConfigRepository,
    private val amplitudeDeviceIdProvider: AmplitudeDeviceIdProvider,
    private val stickerImageUrlBuilderFactory: (Sticker) -> StickerImageUrlBuilder
) {
    /**
     * DAO handles are taken once from db at construction; the writes made from fetchMain and
     * fetchEmojiSortIteration through them run inside db.runInTransaction.
     */
    private val daoKeyValue = db.getKeyValDao()
    private val daoEmoji = db.getEmojiDao()
    private val daoEmojiSuggestions = db.getEmojiSuggestionsDao()

    private val daoCategory = db.getCategoryDao()
    private val daoStory = db.getStoryDao()
    private val daoFace = db.getFaceDao()
    private val daoSpecialStickerText = db.getSpecialStickerTextDao()

    /**
     * Maps each emoji sort key built by createEmojisSortKey to the wall-clock millisecond time at
     * which that sort data expires.
     */
    private val sharedPreferencesEmojiSort = context.getSharedPreferences("emoji_sort_cache_registry_v2", Context.MODE_PRIVATE)

    /**
     * Thrown by downloadEmojiSortData when myself and friend are the same face;
     * fetchEmojiSortIteration catches and logs it.
     */
    private class EmojiSortCalledWithSameFacesException : Throwable()

    /**
     * Forces a fresh emoji request, saves the chosen face's style to the profile, then runs the
     * full fetch with the same response so fetchMain does not request emojis again.
     */
    suspend fun fetchAfterSignUp(context: Context, faceMyselfId: String) {
        val locale = Locale.getDefault()
        // The !! holds because a forced request always returns a response.
        val responseEmojisData = requestEmojisDataIfRequired(locale, true)!!
        if (responseEmojisData.faces.isEmpty()) {
            throw FaceMissingException(repositoryString.getString(R.string.error_message_missing_emoji))
        }
        // If faceMyselfId is not among the returned faces the first one is used, e.g. ids [a, b]
        // with faceMyselfId z picks a.
        val face = responseEmojisData.faces.firstOrNull { it.id == faceMyselfId } ?: responseEmojisData.faces.first()
        // first throws if no FaceStyle value equals the face's style, so an unknown style from the
        // server stops sign-up here.
        val faceStyle = FaceStyle.values().first { it.value == face.style }
        profileStorage.faceStyle = faceStyle

        fetchMain(context, locale, true, faceStyle, face.id, responseEmojisData)
    }

    suspend fun fetchWithDefaultLocaleCoroutine(context: Context, forceFetch: Boolean, faceStyle: FaceStyle, forceMyselfFaceId: String? = null) {
        fetchWithLocaleCoroutine(context, Locale.getDefault(), forceFetch, faceStyle, forceMyselfFaceId)
    }

    /**
     * Runs the fetch as a child of the companion's shared SupervisorJob on its single-thread
     * dispatcher. Fetches started here share that one thread, so their blocking database work
     * never overlaps, though they may interleave at network suspension points. logout can cancel
     * any of them by cancelling that job.
     */
    suspend fun fetchWithLocaleCoroutine(context: Context, locale: Locale, forceFetch: Boolean, faceStyle: FaceStyle, forceMyselfFaceId: String? = null) {
        return withContext(coroutineContext + coroutineDispatcher) {
            fetch(context, locale, forceFetch, faceStyle, forceMyselfFaceId)
        }
    }

    /**
     * Wraps fetchWithLocale in a performance trace whose name depends on forceFetch and logs the
     * elapsed time in milliseconds.
     */
    internal suspend fun fetch(context: Context, locale: Locale, forceFetch: Boolean, faceStyle: FaceStyle, forceMyselfFaceId: String? = null) {
        val startTime = SystemClock.elapsedRealtime()
        val trace = if (forceFetch) {
            firebasePerformance.newTrace("fetch_full_force")
        }
        else {
            firebasePerformance.newTrace("fetch_full")
        }

        trace.start()
        fetchWithLocale(context, locale, forceFetch, faceStyle, forceMyselfFaceId)
        trace.stop()

        val endTime = SystemClock.elapsedRealtime()
        Timber.tag(RemoteDataFetcher::class.java.simpleName)
        Timber.d("${if (forceFetch) "fetch_full_force" else "fetch_full"}. time = %d msec.", endTime - startTime)
    }

    /**
     * The face id saved in the profile is read and cleared before the fetch, so it is applied at
     * most once and takes priority over forceMyselfFaceId.
     */
    internal suspend fun fetchWithLocale(context: Context, locale: Locale, forceFetch: Boolean, faceStyle: FaceStyle, forceMyselfFaceId: String? = null) {
        val trace = firebasePerformance.newTrace(if (forceFetch) "fetch_with_locale_force" else "fetch_with_locale")
        trace.putAttribute("locale", locale.languageTag)

        trace.start()
        val faceMyselfId = profileStorage.faceId
        profileStorage.faceId = null
        fetchMain(context, locale, forceFetch, faceStyle, faceMyselfId ?: forceMyselfFaceId)
        trace.stop()
    }

    /**
     * Downloads everything before writing anything, so a failed request leaves the database
     * unchanged. Static, emoji, sort and dynamic data are then stored in one transaction, and
     * special sticker text in a second.
     */
    internal suspend fun fetchMain(context: Context, locale: Locale, forceFetch: Boolean, faceStyle: FaceStyle, forceMyselfFaceId: String? = null, responseEmojisData: GetEmojisResponse? = null) {
        val timeInitBeforeConfig = SystemClock.elapsedRealtime()
        val response = net.config().callSingle().await()
        stickerImageUrlTemplateRepository.update(response)

        val responseStaticData = requestStaticDataIfRequired(locale, forceFetch)
        // Fresh static data forces the emoji request too, so both lists are refreshed together; a
        // response passed in from fetchAfterSignUp is reused as is.
        val responseEmojisData = responseEmojisData ?: requestEmojisDataIfRequired(locale, forceFetch || responseStaticData != null)

        // The en-US copy is only needed to merge English suggestions into a freshly stored non-US
        // locale; for Locale.US the main response already holds them.
        val responseStaticDataEnUs = if (responseStaticData != null && locale != Locale.US) {
            net.staticData(LocaleCompat.toLanguageTag(Locale.US), 1, 1).callSingle().await()
        }
        else {
            null
        }
        // Categories from the static data response, or from Room when no static data was requested
        val categories = responseStaticData?.categoriesProcessed?.map { it.id } ?: daoCategory.selectCategories(locale).map { it.id }
        // Local time formatted with Constants.GET_EMOJIS_DATE_FORMATTER, sent with both the sort
        // and the dynamic data requests.
        val getEmojisDateLocaltime = ZonedDateTime.now().format(Constants.GET_EMOJIS_DATE_FORMATTER)
        // Myself face priority is the caller's id, then the face stored as myself, then the first
        // face of a fresh emoji response; null when none exists, which skips the sort download.
        val faceIdMyself = forceMyselfFaceId ?: daoFace.selectFaceMyself()?.id ?: responseEmojisData?.faces?.firstOrNull()?.id
        // Only the myself-only sort, with no friend, is fetched here, and only once its expiry in
        // sharedPreferencesEmojiSort has passed.
        val emojisSortResponse = if (faceIdMyself != null && isEmojisSortKeyExpired(createEmojisSortKey(locale, faceIdMyself, null))) {
            downloadEmojiSortData(categories, locale, faceIdMyself, null, getEmojisDateLocaltime)
        }
        else {
            null
        }
        val languageTag = LocaleCompat.toLanguageTag(locale)
        val responseDynamicData = net.dynamicData(languageTag, getEmojisDateLocaltime).callSingle().await()

        Timber.tag(RemoteDataFetcher::class.java.simpleName)
        Timber.d("Data download. force = %b. time = %d msec.", forceFetch, SystemClock.elapsedRealtime() - timeInitBeforeConfig)

        val timeBeforeStore = SystemClock.elapsedRealtime()

        val tracePerformanceStoreTotal = firebasePerformance.newTrace(if (forceFetch) "fetch_store_data_force" else "fetch_store_data")
        tracePerformanceStoreTotal.putAttribute("locale", languageTag)

        val traceStoreResponseTotal = firebasePerformance.newTrace(if (forceFetch) "fetch_store_response_force" else "fetch_store_response")
        traceStoreResponseTotal.putAttribute("locale", languageTag)

        tracePerformanceStoreTotal.start()
        traceStoreResponseTotal.start()

        // Room rolls the transaction back if any store throws, so the next-update times written
        // here advance only together with the data they describe.
        db.runInTransaction {
            if (responseStaticData != null) {
                storeResponseStaticData(responseStaticData, responseStaticDataEnUs, locale)
                // Next update time in epoch seconds, e.g. now 1000000 plus 8 hours (28800 s)
                // stores 1028800; requestStaticDataIfRequired skips the request until then.
                daoKeyValue.insert(KeyValueRoom(KEY_NEXT_STATIC_DATA_UPDATE_TIME + locale.languageTag, (Instant.now().epochSecond + TIME_SPAN_SECONDS_STATIC_DATA).toString()))
            }
            if (responseEmojisData != null) {
                storeResponseGetEmojis(locale, faceStyle, responseEmojisData, forceMyselfFaceId)
                daoKeyValue.insert(KeyValueRoom(KEY_NEXT_EMOJIS_DATA_UPDATE_TIME + locale.languageTag, (Instant.now().epochSecond + TIME_SPAN_SECONDS_EMOJIS_DATA).toString()))
            }

            if (emojisSortResponse != null && faceIdMyself != null) {
                val timeBeforeStoreEmojisSortResponse = SystemClock.elapsedRealtime()
                val traceStoreEmojisSortTotal = firebasePerformance.newTrace("fetch_store_data_emojis_sort")
                val localeLanguageTag = locale.toLanguageTag()
                traceStoreEmojisSortTotal.putAttribute("locale", localeLanguageTag)

                traceStoreEmojisSortTotal.start()
                // Passes a null friend, matching the key checked before the download and refreshed
                // after the transaction.
                storeResponseEmojisSort(locale, faceIdMyself, null, emojisSortResponse)
                traceStoreEmojisSortTotal.stop()
                val timeAfterStoreEmojisSortResponse = SystemClock.elapsedRealtime()
                Timber.d("storeResponseEmojisSort. %d msec.", timeAfterStoreEmojisSortResponse - timeBeforeStoreEmojisSortResponse)

            }
            // Runs after the emoji rows from static data are in place, so dyn values can be set on
            // emojis inserted in this same fetch.
            storeResponseDynamicData(responseDynamicData)
        }

        // The expiry is refreshed only after the transaction commits; if storing threw, the key
        // stays expired and the next fetch downloads the sort again.
        if (emojisSortResponse != null && faceIdMyself != null) {
            refreshEmojisSortKey(createEmojisSortKey(locale, faceIdMyself, null))
        }

        traceStoreResponseTotal.stop()

        val timeAfterStoreNonSpecialStickerText = SystemClock.elapsedRealtime()

        val traceStoreSpecialStickersText = firebasePerformance.newTrace("fetch_update_special_stickers_text")
        traceStoreSpecialStickersText.start()
        // Runs on every fetch, but updateSpecialStickersText returns early when the stored version
        // already matches the raw resource.
        db.runInTransaction { updateSpecialStickersText(context) }
        traceStoreSpecialStickersText.stop()

        Timber.tag(RemoteDataFetcher::class.java.simpleName)
        Timber.d("Special sticker text updated. %d msec.", SystemClock.elapsedRealtime() - timeAfterStoreNonSpecialStickerText)

        tracePerformanceStoreTotal.stop()

        val timeAfterStore = SystemClock.elapsedRealtime()

        Timber.tag(RemoteDataFetcher::class.java.simpleName)
        Timber.d("store all responses data. time = %d msec.", timeAfterStore - timeBeforeStore)
    }

    /**
     * Requests static data when forced or when the stored next-update time for this locale has
     * been reached. The default of 0 makes a locale that was never fetched always due. Returns
     * null when no request was made.
     */
    internal suspend fun requestStaticDataIfRequired(locale: Locale, forceFetch: Boolean): StaticDataResponse? {
        val updateStaticDataTime = Instant.now().epochSecond
        val updateStaticDataKey = KEY_NEXT_STATIC_DATA_UPDATE_TIME + locale.languageTag

        if (forceFetch || daoKeyValue.selectAsLong(updateStaticDataKey, 0L) <= updateStaticDataTime) {
            val responseStaticData = net.staticData(locale.languageTag, 1, 1).callSingle().await()
            return responseStaticData
        }

        return null
    }

    /**
     * Same rule as requestStaticDataIfRequired with the emoji-specific key; the request also
     * carries the device id from amplitudeDeviceIdProvider.
     */
    internal suspend fun requestEmojisDataIfRequired(locale: Locale, forceRequest: Boolean): GetEmojisResponse? {
        val now = Instant.now().epochSecond
        val updateEmojisDataKey = KEY_NEXT_EMOJIS_DATA_UPDATE_TIME + locale.languageTag

        if (forceRequest || daoKeyValue.selectAsLong(updateEmojisDataKey, 0L) <= now) {
            val responseEmojisData = net.getEmojis(locale.languageTag, amplitudeDeviceIdProvider.deviceId(), 1, 1, 1).callSingle().await()
            return responseEmojisData
        }

        return null
    }

    /**
     * Replaces the stored static data for one locale. Emojis and their suggestions are merged by
     * id, while the locale's categories are deleted and reinserted and stories are cleared with
     * delete() and reinserted.
     */
    internal fun storeResponseStaticData(
        responseData: StaticDataResponse,
        responseStaticDataEnUs: StaticDataResponse?,
        locale: Locale
    ) {
        val timeBegin = SystemClock.elapsedRealtime()

        val traceStoreStaticData = firebasePerformance.newTrace("fetch_store_data_static")
        traceStoreStaticData.putAttribute("locale", LocaleCompat.toLanguageTag(locale))

        traceStoreStaticData.start()

        val timeBeforeInsertEmojis = SystemClock.elapsedRealtime()
        val timeAfterInsertCategories = SystemClock.elapsedRealtime()
        val timeBeforeStoreEmojis = SystemClock.elapsedRealtime()

        storeStaticDataEmojisAndSuggestions(locale, responseData, responseStaticDataEnUs)

        val timeAfterInsertEmojis = SystemClock.elapsedRealtime()

        daoCategory.delete(locale)
        for (responseCategory in responseData.categoriesProcessed) {
            daoCategory.insertCategoryAndIgnoreConflict(CategoryRoom(responseCategory.id, locale, responseCategory.name, responseCategory.color, responseCategory.order))
        }

        daoStory.delete()
        for (responseStory in responseData.stories) {
            daoStory.insert(StoryRoom(responseStory.id, responseStory.key))
        }

        traceStoreStaticData.stop()

        val timeEnd = SystemClock.elapsedRealtime()

        Timber.tag(RemoteDataFetcher::class.java.simpleName)
        Timber.d("storeResponseStaticData. time = %d msec.", timeEnd - timeBegin)
        Timber.tag(RemoteDataFetcher::class.java.simpleName)
        Timber.d("\tsuggestions. time = %d msec.", timeAfterInsertCategories - timeBeforeInsertEmojis)
        Timber.tag(RemoteDataFetcher::class.java.simpleName)
        Timber.d("\tstickers updated. time = %d msec.", timeAfterInsertEmojis - timeBeforeStoreEmojis)
    }

    /**
     * Diffs the response against the stored emoji ids: ids absent from the response are deleted,
     * new ids are inserted with their suggestions, and ids present in both are updated. The en-US
     * suggestions for the same id are appended to the locale's own lists.
     */
    private fun storeStaticDataEmojisAndSuggestions(
        locale: Locale,
        responseData: StaticDataResponse,
        responseStaticDataEnUs: StaticDataResponse?
    ) {
        // Keyed by emoji id; empty when no en-US response was fetched, which leaves only the
        // locale's own suggestions.
        val enUsEmojiSuggestionsMap = responseStaticDataEnUs?.emojis?.associate { it.id to it.suggestionsLowercased } ?: emptyMap()
        val enUsHiddenEmojiSuggestionsMap = responseStaticDataEnUs?.emojis?.associate { it.id to it.suggestionsHiddenLowercased } ?: emptyMap()

        // selectEmojiIds takes no locale, so the diff compares the response with every stored
        // emoji id.
        val existingEmojiIds = daoEmoji.selectEmojiIds().toSet()
        val updatedEmojiIds = responseData.emojis.associateBy { it.id }

        // e.g. stored {a, b} and response {b, c}: c is inserted, a is deleted and b is updated.
        val insertEmojis = updatedEmojiIds.filterKeys { !existingEmojiIds.contains(it) }
        val deleteEmojiIds = existingEmojiIds.filter { !updatedEmojiIds.containsKey(it) }
        val updateEmojis = updatedEmojiIds.filterKeys { existingEmojiIds.contains(it) }

        for (deleteEmojiid in deleteEmojiIds) {
            daoEmoji.deleteWithId(deleteEmojiid)
        }

        for (insertEmoji in insertEmojis.values) {
            // Using ",," as separator, prefix and postfix wraps every entry on both sides, e.g.
            // [hi, hey] becomes ",,hi,,hey,," and an empty list becomes ",,,,".
            val suggestions = (insertEmoji.suggestionsLowercased + (enUsEmojiSuggestionsMap[insertEmoji.id] ?: emptyList())).joinToString(",,", ",,", ",,")
            val hiddenSuggestions = (insertEmoji.suggestionsHiddenLowercased + (enUsHiddenEmojiSuggestionsMap[insertEmoji.id] ?: emptyList())).joinToString(",,", ",,", ",,")
            val categories = insertEmoji.categories.joinToString(",,", ",,", ",,")
            daoEmoji.insertEmoji(EmojiRoom(insertEmoji.id, insertEmoji.emotion, null, insertEmoji.language, insertEmoji.dynSet, null, categories, insertEmoji.isFriendmoji, insertEmoji.animated, insertEmoji.paid, insertEmoji.isEmotionChangeable))
            daoEmojiSuggestions.insert(
                EmojiSuggestionsRoom(
                    insertEmoji.id,
                    locale,
                    suggestions,
                    hiddenSuggestions
                )
            )
        }

        // Read after the inserts above. An emoji that already existed can still lack a suggestion
        // row for this locale, for example on the first fetch of that locale. The loop below
        // therefore inserts the row instead of updating it in that case.
        val existingEmojiSuggestionsIds = daoEmojiSuggestions.selectEmojiIdsWithLocale(locale).toSet()

        for (updateEmoji in updateEmojis.values) {
            val suggestions = (updateEmoji.suggestionsLowercased + (enUsEmojiSuggestionsMap[updateEmoji.id] ?: emptyList())).joinToString(",,", ",,", ",,")
            val hiddenSuggestions = (updateEmoji.suggestionsHiddenLowercased + (enUsHiddenEmojiSuggestionsMap[updateEmoji.id] ?: emptyList())).joinToString(",,", ",,", ",,")
            val categories = updateEmoji.categories.joinToString(",,", ",,", ",,")
            daoEmoji.updateEmoji(updateEmoji.id, updateEmoji.emotion, updateEmoji.language, updateEmoji.dynSet, categories, updateEmoji.isFriendmoji, updateEmoji.animated, updateEmoji.paid, updateEmoji.isEmotionChangeable)

            val suggestionsRoom = EmojiSuggestionsRoom(
                updateEmoji.id,
                locale,
                suggestions,
                hiddenSuggestions
            )

            if (existingEmojiSuggestionsIds.contains(updateEmoji.id)) {
                daoEmojiSuggestions.update(suggestionsRoom)
            }
            else {
                daoEmojiSuggestions.insert(suggestionsRoom)
            }
        }
    }

    /**
     * Throws FaceMissingException for an empty face list; when called from fetchMain this aborts
     * its transaction, so nothing from that fetch is stored.
     */
    fun storeResponseGetEmojis(locale: Locale, faceStyle: FaceStyle, response: GetEmojisResponse, forceMyselfFaceId: String?) {
        if (response.faces.isEmpty()) {
            throw FaceMissingException(repositoryString.getString(R.string.error_message_missing_emoji))
        }

        val timeBegin = SystemClock.elapsedRealtime()

        val existingFaceIds = daoFace.selectFaceIds()

        // Keeps only faces of the chosen style. With the remote config flag on, each face's icon
        // URL is replaced by a sticker image URL built from that style's action units. Faces whose
        // style is neither KENGA nor ANIME are then dropped, so for any other faceStyle the list
        // becomes empty.
        val responseDataFacesFiltered = response.faces.let { faces ->
            faces.filter { faceResponse -> faceResponse.style == faceStyle.value }
                .let { listResponseFaces ->
                    if (repositoryRemoteConfig.shouldUseActionUnitsInsteadOfFaceIconUrl) {
                        listResponseFaces.mapNotNull { responseFace ->
                            when (responseFace.style) {
                                FaceStyle.KENGA.value -> repositoryRemoteConfig.actionUnitsKengaEmoji
                                FaceStyle.ANIME.value -> repositoryRemoteConfig.actionUnitsAnimeEmoji
                                else -> return@mapNotNull null
                            }.let {
                                    // Builds a FaceData from the response face's id, icon URL and
                                    // version and wraps it in StickerData with the action units
                                    // and locale. stickerImageUrlBuilderFactory turns that into
                                    // the built URL, which replaces iconUrl in a copy of the face.
                                    actionUnitsEmoji -> FaceData(
                                        responseFace.id,
                                        responseFace.iconUrl,
                                        responseFace.version,
                                        null,
                                        0,
                                        false,
                                        false,
                                        true
                                    )
                                        .let {
                                            StickerData(
                                                it,
                                                null,
                                                actionUnitsEmoji,
                                                locale
                                            )
                                        }
                                        .let(stickerImageUrlBuilderFactory::invoke)
                                        .build()
                                        .let { imageUrl ->
                                            responseFace.copy(iconUrl = imageUrl)
                                        }
                                }
                        }
                    }
                    else {
                        listResponseFaces
                    }
                }
        }

        // Same insert, delete and update diff as for emojis, but against the style-filtered list,
        // so stored faces of any other style are deleted.
        val responseFaces = responseDataFacesFiltered.associateBy { it.id }
        val insertFaces = responseFaces.filterKeys { !existingFaceIds.contains(it) }
        val deleteFaceIds = existingFaceIds.filter { !responseFaces.containsKey(it) }
        val updateFaces = responseFaces.filterKeys { existingFaceIds.contains(it) }

        for (deleteFaceId in deleteFaceIds) {
            daoFace.deleteFaceWithId(deleteFaceId)
        }

        for (insertFace in insertFaces.values) {
            daoFace.insertFace(FaceRoom(
                insertFace.id,
                insertFace.iconUrl,
                insertFace.version,
                null,
                0,
                false,
                false,
                insertFace.editable,
                false,
                faceStyle
            ))
        }

        for (updateFace in updateFaces.values) {
            daoFace.updateFace(updateFace.id, updateFace.iconUrl, updateFace.version)
        }

        // Order is reset and rewritten from the full, unfiltered response, so indexes can have
        // gaps, e.g. if only faces 0 and 2 of the response match the style they get orders 0 and
        // 2.
        daoFace.resetOrder()
        for ((index, face) in response.faces.withIndex()) {
            daoFace.updateOrder(face.id, index)
        }

        //
        // Activate one face in all cases (state 1 is myself). Activation priorities:
        //   1. forceMyselfFaceId
        //   2. if no myself face activated
        //   3. first
        //
        if (forceMyselfFaceId != null) {
            daoFace.updateFaceActiveState(forceMyselfFaceId, 1)
        }
        else if (!daoFace.hasFaceMyself() && responseDataFacesFiltered.isNotEmpty()) {
            daoFace.updateFaceActiveState(responseDataFacesFiltered[0].id, 1)
        }

        val faceMyself = daoFace.selectFaceMyself()
        val faceFriend = daoFace.selectFaceFriend()

        //
        // Disable face friend if friend is equal to myself and
        // enable somebody to be a friend (state 2):
        //   - disable friend if it's equal to myself
        //   - if one face doesn't have state friend, give it to somebody
        //
        if (faceFriend == null || faceFriend.id == faceMyself?.id) {
            daoFace.disableFaceFriend()

            // Make first inactive face be a friend
            daoFace.selectFirstInactiveFaceToMakeFriend()
                ?.let { firstInactiveFaceToMakeFriend ->
                    daoFace.updateFaceActiveState(
                        firstInactiveFaceToMakeFriend.id,
                        2
                    )
                }
        }

        val timeEnd = SystemClock.elapsedRealtime()

        Timber.tag(RemoteDataFetcher::class.java.simpleName)
        Timber.d("storeResponseGetEmojis. time = %d msec.", timeEnd - timeBegin)
    }

    /**
     * For each category in the response, deletes the stored sort for this locale, face pair and
     * category, then inserts the items in server order. A blank category key is stored with a null
     * categoryId.
     */
    fun storeResponseEmojisSort(locale: Locale, faceMyselfId: String, faceFriendId: String?, response: EmojisSortResponse) {
        response.categoriesProcessed.forEach { entry ->
            val key = entry.key
            val categoryId = if (key.isBlank()) null else key
            val items = entry.value

            // Delete stored sort of current locale, faces and category
            val localeLanguageTag = LocaleCompat.toLanguageTag(locale)

            daoEmoji.deleteEmojiSort(localeLanguageTag, faceMyselfId, faceFriendId, categoryId)

            items.forEachIndexed { index, item ->
                val id = EmojiSortRoom.createId(item.id, locale, faceMyselfId, faceFriendId, categoryId)
                // The sort value counts down from Int.MAX_VALUE, e.g. index 0 gets 2147483647 and
                // index 2 gets 2147483645, so the first item has the highest value.
                daoEmoji.insertEmojiSort(EmojiSortRoom(id, item.id, locale, faceMyselfId, faceFriendId, categoryId, Int.MAX_VALUE - index, item.invisible))
            }
        }
    }

    /**
     * Clears every emoji's dyn value, sets it again for each id in the response, then runs
     * deleteEmojiWithDynSetWithoutDyn. That order makes the delete see only the values set in this
     * pass, not ones left from an earlier response.
     */
    internal fun storeResponseDynamicData(responseData: DynamicDataResponse) {
        val timeBegin = SystemClock.elapsedRealtime()

        daoEmoji.updateEmojisClearDyn()
        responseData.records.forEach {
            daoEmoji.updateEmojisDyn(it.key, it.value.dyn)
        }
        daoEmoji.deleteEmojiWithDynSetWithoutDyn()

        val timeEnd = SystemClock.elapsedRealtime()

        Timber.tag(RemoteDataFetcher::class.java.simpleName)
        Timber.d("storeResponseDynamicData. time = %d msec.", timeEnd - timeBegin)
    }

    /**
     * Loads the bundled special words resource into the special sticker text table, replacing the
     * table only when the resource's version line differs from the stored one.
     */
    internal fun updateSpecialStickersText(context: Context) {
        context.resources.openRawResource(R.raw.special_words).bufferedReader(Charset.forName("UTF-8")).use { reader ->
            reader.lineSequence()
                .iterator()
                .run {
                    // First line is the version of the special words list
                    val updateTime = next()

                    // This return leaves the whole method from inside the inline blocks, and use
                    // still closes the reader.
                    if (daoKeyValue.selectAsString(KEY_SPECIAL_WORDS_VERSION, null) == updateTime) {
                        return
                    }

                    daoSpecialStickerText.delete()
                    daoKeyValue.insert(KeyValueRoom(KEY_SPECIAL_WORDS_VERSION, updateTime))

                    // Each record starts with the number of values that follow it
                    while (hasNext()) {
                        // A count line of 3 reads three values, and 2 reads two with null as the
                        // third. Any other line is skipped on its own, and the line after it is
                        // read as a count. A record cut short at the end of the file makes next
                        // throw.
                        when (next()) {
                            "3" -> daoSpecialStickerText.insert(SpecialStickerTextRoom(next(), next(), next()))
                            "2" -> daoSpecialStickerText.insert(SpecialStickerTextRoom(next(), next(), null))
                        }
                    }
                }
        }
    }

    /**
     * Uses the memoji request when there is no friend and the friendmoji request when the friend
     * differs from myself; the same face for both throws. Categories are sent with a trailing
     * comma, e.g. [a, b] as "a,b," and an empty list as an empty string.
     */
    internal suspend fun downloadEmojiSortData(categories: List<String>, locale: Locale, faceMyselfId: String, faceFriend: Face?, getEmojisDateLocaltime: String): EmojisSortResponse? {
        // Add trailing comma in the end if it's not empty
        val categoriesJoined = if (categories.isNotEmpty()) categories.joinToString(",") + "," else ""
        return if (faceFriend == null) {
            net.emojisSortMemoji(
                LocaleCompat.toLanguageTag(locale),
                faceMyselfId,
                getEmojisDateLocaltime,
                categoriesJoined
            ).callSingle().await()

        }
        else if (faceMyselfId != faceFriend.id) {
            net.emojisSortFriendmoji(
                LocaleCompat.toLanguageTag(locale),
                faceMyselfId,
                faceFriend.id,
                getEmojisDateLocaltime,
                categoriesJoined
            ).callSingle().await()
        }
        else {
            throw EmojiSortCalledWithSameFacesException()
        }
    }

    /**
     * Delegates to the id-based overload, so keys built from Face objects match those built from
     * ids in fetchMain.
     */
    private fun createEmojisSortKey(locale: Locale, faceMyself: Face, faceFriend: Face?): String {
        return createEmojisSortKey(locale, faceMyself.id, faceFriend?.id)
    }

    /**
     * The key is the language tag and myself id, plus the friend id when there is one, e.g.
     * "en-US/f1" or "en-US/f1/f2"; fetchMain always uses the form without a friend.
     */
    private fun createEmojisSortKey(locale: Locale, faceMyselfId: String, faceFriendId: String?): String {
        return buildString {
            append(LocaleCompat.toLanguageTag(locale))
            append("/")
            append(faceMyselfId)

            faceFriendId?.let {
                append("/")
                append(it)
            }
        }
    }

    internal fun refreshEmojisSortKey(emojisSortKey: String) {
        // Stores now plus one hour in milliseconds; apply writes the preference asynchronously.
        sharedPreferencesEmojiSort.edit().putLong(emojisSortKey, Date().time + TIME_SPAN_MILLIS_EMOJIS_SORT_DATA).apply()
    }

    private fun isEmojisSortKeyExpired(emojisSortKey: String): Boolean {
        // A key that was never written reads as 0, so sort data that was never fetched counts as
        // expired.
        val expireTime = sharedPreferencesEmojiSort.getLong(emojisSortKey, 0L)

        return Date().time >= expireTime
    }

    /**
     * Downloads and stores one emoji sort unless a call for the same key is already running or its
     * data is still fresh. HTTP errors are rethrown at once. Any other error is retried with a
     * growing delay until a download succeeds or the coroutine is cancelled.
     */
    suspend fun fetchEmojiSort(locale: Locale, faceMyself: Face, faceFriend: Face?) {
        val emojisSortKey = createEmojisSortKey(locale, faceMyself, faceFriend)

        if (emojiSortFetchInProgress.contains(emojisSortKey)) {
            return
        }

        if (!isEmojisSortKeyExpired(emojisSortKey)) {
            return
        }

        var delay = 1000L
        while (true) {
            // The key stays marked for the whole retry loop, waits included, so concurrent calls
            // for the same key return early instead of starting a second download.
            emojiSortFetchInProgress.add(emojisSortKey)

            try {
                fetchEmojiSortIteration(locale, faceMyself, faceFriend)
                emojiSortFetchInProgress.remove(emojisSortKey)
                refreshEmojisSortKey(emojisSortKey)

                return
            }
            catch (error: HttpException) {
                emojiSortFetchInProgress.remove(emojisSortKey)

                throw error
            }
            catch (error: Throwable) {
                // A cancellation thrown by fetchEmojiSortIteration also lands in this catch; the
                // delay then throws at once in the cancelled coroutine, and that path clears the
                // in-progress mark.
                try {
                    delay(delay)
                }
                catch (cancellation: CancellationException) {
                    emojiSortFetchInProgress.remove(emojisSortKey)

                    throw cancellation
                }

                // Grows the wait by about 10 percent per failure, e.g. 1000, 1100, 1210 ms, and
                // caps it at 10000 ms.
                delay = minOf((delay.toDouble() * 1.1F).toLong(), 10_000L)
            }
        }
    }

    /**
     * Reads the locale's category ids from Room, downloads the sort for the face pair and stores
     * it in its own transaction. A same-face call is logged rather than thrown, so fetchEmojiSort
     * treats it as success and refreshes the key.
     */
    internal suspend fun fetchEmojiSortIteration(locale: Locale, faceMyself: Face, faceFriend: Face?) {
        try {
            val categories = daoCategory.selectCategories(locale).map { it.id }
            val getEmojisDateLocaltime = ZonedDateTime.now().format(Constants.GET_EMOJIS_DATE_FORMATTER)
            val emojisSortResponse = downloadEmojiSortData(categories, locale, faceMyself.id, faceFriend, getEmojisDateLocaltime)

            if (emojisSortResponse != null) {
                db.runInTransaction {
                    storeResponseEmojisSort(locale, faceMyself.id, faceFriend?.id, emojisSortResponse)
                }
            }
        }
        catch (error: EmojiSortCalledWithSameFacesException) {
            Timber.e(error)
        }
    }

    companion object {
        /**
         * Prefixes of per-locale keys in the key-value table; the locale's language tag is
         * appended to form each key.
         */
        private const val KEY_NEXT_STATIC_DATA_UPDATE_TIME = "next_static_data_update_time_v31"
        private const val KEY_NEXT_EMOJIS_DATA_UPDATE_TIME = "next_emojis_data_update_time_v31"
        private const val KEY_SPECIAL_WORDS_VERSION = "special_words_version"
        /**
         * Freshness windows: static data 8 hours (28800 s), emojis data 1 hour (3600 s), emoji
         * sort 1 hour (3600000 ms).
         */
        private val TIME_SPAN_SECONDS_STATIC_DATA = TimeUnit.HOURS.toSeconds(8L)
        private val TIME_SPAN_SECONDS_EMOJIS_DATA = TimeUnit.HOURS.toSeconds(1L)
        private val TIME_SPAN_MILLIS_EMOJIS_SORT_DATA = TimeUnit.HOURS.toMillis(1L)

        /**
         * Parent job for fetchWithLocaleCoroutine. Being a SupervisorJob, one failed fetch does
         * not cancel the others. It is a var so logout can swap in a new one.
         */
        private var coroutineContext = SupervisorJob()
        private val coroutineDispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
        /**
         * Synchronized set of the emoji sort keys currently being fetched, shared by every
         * instance.
         */
        private val emojiSortFetchInProgress = Collections.synchronizedSet(mutableSetOf<String>())

        @Synchronized
        fun logout() {
            coroutineContext.cancel()
            coroutineContext = SupervisorJob()
        }
    }
}
