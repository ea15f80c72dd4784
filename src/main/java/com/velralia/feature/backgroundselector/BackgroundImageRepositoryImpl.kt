/*
 * Serves lists of remote background images for story or room screens and caches them per type in
 * shared preferences. Each public method returns a cold flow from the private builder. The builder
 * emits any non-empty cached list, then may fetch from the mirror API and mark items premium by ID
 * using remote config. It then stores the JSON with a new expiry and emits the fresh list, so
 * collectors may see one or two emissions.
 */
package com.velralia.feature.backgroundselector

import android.content.Context.MODE_PRIVATE
import androidx.core.content.edit
import com.velralia.core.ApplicationContext
import com.velralia.core.data.RemoteBackground
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.network.MirrorApiRepository
import java.util.Date
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

internal class BackgroundImageRepositoryImpl(
    context: ApplicationContext,
    private val json: Json,
    private val repositoryRemoteConfig: RemoteConfigRepository,
    private val repositoryMirrorApi: MirrorApiRepository
) : BackgroundImageRepository {

    /**
     * Story keys use these prefixes as they are, while room keys append ".room", so the two types
     * cache independently in the same preferences file.
     */
    companion object {
        private const val KEY_REMOTE_BACKGROUNDS_PREFIX = "remote_backgrounds"
        private const val KEY_CACHE_EXPIRATION_PREFIX = "cache_expiration"
    }

    private val sharedPreferences by lazy {
        context.getSharedPreferences("story_backgrounds", MODE_PRIVATE)
    }

    /**
     * Each collection emits one of these: the cached list then the fresh list, only the cached
     * list, only the fresh list, or an empty list if everything fails before any emission.
     */
    private fun getRemoteStoryBackgrounds(
        useOnlyCacheIfExists: Boolean,
        backgroundType: BackgroundType
    ): Flow<List<RemoteBackground>> = flow {
        val keyRemoteBackgrounds = when(backgroundType){
            BackgroundType.Story -> KEY_REMOTE_BACKGROUNDS_PREFIX
            BackgroundType.Room -> "$KEY_REMOTE_BACKGROUNDS_PREFIX.room"
        }
        val keyCacheExpiration = when(backgroundType){
            BackgroundType.Story -> KEY_CACHE_EXPIRATION_PREFIX
            BackgroundType.Room -> "$KEY_CACHE_EXPIRATION_PREFIX.room"
        }
        // Any decode or fetch failure emits an empty list, unless a cached list was already
        // emitted.
        var hasEmittedCache = false
        runCatching {
            val cachedResult = sharedPreferences
                .getString(keyRemoteBackgrounds, null)
                ?.let { json.decodeFromString<List<RemoteBackground>?>(it) }
                ?: emptyList()

            // An empty decoded list is not emitted, so the first value is either real cached data
            // or the network result.
            if (cachedResult.isNotEmpty()) {
                emit(cachedResult)
                hasEmittedCache = true
            }

            // An empty cache is always refreshed from the network
            val isCacheExpired = cachedResult.isEmpty() ||
                sharedPreferences.getLong(keyCacheExpiration, 0) < Date().time // Never cached

            // With useOnlyCacheIfExists false the network is always hit, even when the cache is
            // fresh.
            if (!useOnlyCacheIfExists || isCacheExpired) {
                val remoteResult = when(backgroundType){
                    BackgroundType.Story -> {
                        val templates = repositoryMirrorApi.getCollageTemplates()
                        val storiesPremiumBackgrounds = repositoryRemoteConfig.storiesPremiumBackgrounds
                        // Template map keys become background IDs, the preview comes from the
                        // people field and the full image from source.
                        templates.map {
                            RemoteBackground(
                                id = it.key,
                                previewUrl = it.value.people,
                                fullUrl = it.value.source,
                                isPremium = storiesPremiumBackgrounds.contains(it.key)
                            )
                        }
                    }
                    BackgroundType.Room -> {
                        val roomBackgrounds = repositoryMirrorApi.getCharacterRoomBackgrounds()
                        val roomPremiumBackgrounds = repositoryRemoteConfig.roomPremiumBackgrounds
                        roomBackgrounds.map {
                            RemoteBackground(
                                id = it.id,
                                previewUrl = it.previewUrl,
                                fullUrl = it.sourceUrl,
                                isPremium = roomPremiumBackgrounds.contains(it.id)
                            )
                        }
                    }
                }
                // List and expiry are written in one edit so they stay paired, and a failed fetch
                // skips this write and leaves the old cache intact.
                sharedPreferences.edit {
                    putString(
                        keyRemoteBackgrounds, json.encodeToString(remoteResult)
                    )

                    putLong(
                        keyCacheExpiration,
                        Date().time + 86_400_000
                    )
                }

                emit(remoteResult)
            }
        }.onFailure {
            // Rethrowing keeps cancellation working instead of emitting into a cancelled
            // collector.
            if (it is CancellationException) throw it
            // If the cache was already shown, a failed refresh emits nothing more rather than
            // replacing it with an empty list.
            if (!hasEmittedCache) emit(emptyList())
        }
    }

    override fun getLocalAndRemoteBackgroundsFlow(backgroundType: BackgroundType): Flow<List<RemoteBackground>>{
        return getRemoteStoryBackgrounds(false, backgroundType)
    }

    override fun getLocalOrRemoteBackgroundsFlow(backgroundType: BackgroundType): Flow<List<RemoteBackground>>{
        // The network is used only when the cache is empty or expired.
        return getRemoteStoryBackgrounds(true, backgroundType)
    }
}
