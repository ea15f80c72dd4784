/*
 * Publishes the Gboard sticker packs to Firebase App Indexing as a background WorkManager job.
 * doWork loads the packs from the repository and turns each into a pack indexable followed by one
 * indexable per sticker. All of them are sent in a single update call whose task is awaited. Image
 * URLs come from the injected factory: stickers get a white background and the profile's watermark
 * flag, while pack icons get a transparent background and no watermark.
 */
package com.velralia.app.workers

import android.content.Context
import android.graphics.Color
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.google.firebase.appindexing.FirebaseAppIndex
import com.google.firebase.appindexing.Indexable
import com.google.firebase.appindexing.builders.Indexables
import com.google.firebase.appindexing.builders.StickerBuilder
import com.velralia.core.ProfileStorage
import com.velralia.core.StickerImageUrlBuilder
import com.velralia.core.data.Emoji
import com.velralia.core.data.Sticker
import com.velralia.core.data.StickerData
import com.velralia.core.data.StickerPackGboard
import com.velralia.core.data.repository.StickerPackGboardRepository
import kotlinx.coroutines.tasks.await
import org.kodein.di.KodeinAware
import org.kodein.di.android.kodein
import org.kodein.di.generic.factory
import org.kodein.di.generic.instance
import timber.log.Timber

class IndexGboardStickerPacksWorker(context: Context, params: WorkerParameters)
    : CoroutineWorker(context, params), KodeinAware {

    // Dependencies.
    override val kodein by kodein(context)
    private val repositoryStickerPackGboard: StickerPackGboardRepository by instance()
    /**
     * Called once per sticker and once per pack icon to get that image's URL builder.
     */
    private val stickerImageUrlBuilderFactory by factory<Sticker, StickerImageUrlBuilder>()
    private val profileStorage: ProfileStorage by instance()

    /**
     * Lazy, so the index instance is only fetched when the update runs.
     */
    private val firebaseAppIndex: FirebaseAppIndex by lazy { FirebaseAppIndex.getInstance() }

    override suspend fun doWork(): Result {
        return try {
            onHandleWorkCoroutine()
            Result.success()
        } catch (throwable: Throwable) {
            Result.failure()
        }
    }

    suspend fun onHandleWorkCoroutine() {
        // Configure a Firebase App Indexing update with each sticker as part of a pack.
        val stickerPacks = repositoryStickerPackGboard.getStickerPacks()

        val indexablesStickerPack = stickerPacks
            .map {
                createStickerPackGboardIndexables(it)
            }
            .flatten()

        // The listeners only log. await suspends until the task completes and throws on failure.
        firebaseAppIndex.update(*indexablesStickerPack.toTypedArray())
            .addOnSuccessListener { Timber.d("Mirror Emoji Stickers Updated.") }
            .addOnFailureListener { exception -> Timber.e(exception) }
            .await()
    }

    private fun createStickerPackGboardIndexables(stickerPack: StickerPackGboard) : List<Indexable> {
        val indexableStickers = getIndexableStickers(stickerPack)
        // The pack entry comes first, so a pack with three stickers yields four indexables.
        return listOf(getIndexableStickerPack(stickerPack)) + indexableStickers
    }

    private fun getIndexableStickers(stickerPack: StickerPackGboard) : List<Indexable> {
        val sticker = Indexables.stickerPackBuilder()
            .setUrl("mstkrs://stickerPack/${stickerPack.id}")

        val stickerBuilders = getStickerBuilders(stickerPack)

        return stickerBuilders.map {
            // Each sticker is linked to a pack builder that carries only the pack URL. That URL is
            // the same one the full pack indexable uses, which ties the two together.
            it.setIsPartOf(sticker).build()
        }
    }

    private fun getStickerBuilders(stickerPack: StickerPackGboard) : List<StickerBuilder> {
        val sticker = Indexables.stickerPackBuilder()
            .setUrl("mstkrs://stickerPack/${stickerPack.id}")

        val stickers = stickerPack.stickers

        return stickers.map {
            // Friendmoji stickers get the friend's face and the others get null. The cast throws
            // if a sticker is not an Emoji.
            val stickerData = if (it.isFriendmoji)
                StickerData(stickerPack.faceMyself, stickerPack.faceFriend, it as Emoji, stickerPack.locale)
            else
                StickerData(stickerPack.faceMyself, null, it as Emoji, stickerPack.locale)

            val stickerBuilder = stickerImageUrlBuilderFactory(stickerData)
                .setBackgroundColor(Color.WHITE)
                .setHasWatermark(profileStorage.hasWatermark)
                .build()

            // The emotion serves as both name and description, and each emoji becomes a keyword.
            Indexables.stickerBuilder()
                .setName(it.emotion)
                .setImage(stickerBuilder)
                .setDescription(it.emotion)
                .setUrl("mstkrs://sticker/${it.id}")
                .setIsPartOf(sticker)
                .setKeywords(*it.emojis.toTypedArray())
        }
    }

    private fun getIndexableStickerPack(stickerPack: StickerPackGboard): Indexable {
        // The sticker builders are made again here to nest inside the pack, so each sticker's
        // image URL is built twice per run.
        val stickerBuilders = getStickerBuilders(stickerPack)

        val icon = stickerPack.icon
        val stickerData = if (icon.isFriendmoji)
            StickerData(stickerPack.faceMyself, stickerPack.faceFriend, icon as Emoji, stickerPack.locale)
        else
            StickerData(stickerPack.faceMyself, null, icon as Emoji, stickerPack.locale)

        val stickerPackIconUrl = stickerImageUrlBuilderFactory(stickerData)
            .setBackgroundColor(Color.TRANSPARENT)
            .setHasWatermark(false)
            .build()

        return Indexables.stickerPackBuilder()
            .setName(stickerPack.name)
            .setUrl("mstkrs://stickerPack/${stickerPack.id}")
            .setHasSticker(*stickerBuilders.toTypedArray())
            .setImage(stickerPackIconUrl)
            .build()
    }


    companion object {

        /**
         * Used as the unique work name, so with KEEP a second schedule call leaves any pending or
         * running request in place.
         */
        private val TAG = IndexGboardStickerPacksWorker::class.java.simpleName

        fun schedule(context: Context) {
            val work = OneTimeWorkRequest.Builder(IndexGboardStickerPacksWorker::class.java).build()
            WorkManager.getInstance(context).enqueueUniqueWork(TAG, ExistingWorkPolicy.KEEP, work)
        }
    }
}
