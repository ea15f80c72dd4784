/*
 * Wires a StickerRepository the way the app does, from an in-memory Room database, a
 * BackendStandIn server and the repositories it depends on. The tests then assert on the emotion
 * names of the stickers it returns. Every test first calls syncedRepository, which generates a
 * face, syncs the KENGA catalogue for Locale.US and marks the single synced face active before any
 * sticker is read. Tests run under runBlocking on Dispatchers.IO because the database is built
 * without allowMainThreadQueries.
 */
package com.velralia.core.data.repository

import android.app.Activity
import androidx.room.Room
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.velralia.backend.BackendStandIn
import com.velralia.backend.StandInNetwork
import com.velralia.core.MirrorJsonFactory
import com.velralia.core.ProfileStorage
import com.velralia.core.data.Emoji
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.StickerImageUrlTemplateRepository
import com.velralia.core.data.StickerWithEmotion
import com.velralia.core.data.room.MirrorDatabase
import com.velralia.core.data.room.entity.EmojiSuggestionsRoom
import com.velralia.core.mirrorMoshi
import com.velralia.core.monetization.BillingRepository
import com.velralia.core.monetization.PremiumProduct
import com.velralia.core.network.response.ShareStickerPackResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Locale

/**
 * Sticker lists built from a catalogue synced from the backend stand-in: search ranking, hashtags,
 * the no-result sticker and recent stickers.
 */
@RunWith(RobolectricTestRunner::class)
class StickerRepositoryTest {

    private val context = RuntimeEnvironment.getApplication()
    /**
     * Started while the test instance is constructed, so its baseUrl exists when network is built
     * on the next lines.
     */
    private val backend = BackendStandIn().start()
    private val profileStorage = ProfileStorage(context)
    private val network = StandInNetwork(context, profileStorage, backend.baseUrl)
    /**
     * Room rejects queries on the main thread unless allowMainThreadQueries is set, so every DAO
     * call here must run off it.
     */
    private val database = Room.inMemoryDatabaseBuilder(context, MirrorDatabase::class.java).build()

    @After
    fun tearDown() {
        backend.stop()
    }

    /**
     * A second initializeApp for the default app throws, so Firebase is set up only when this
     * context has no app yet. The config is never fetched, so the repository sees only defaults.
     */
    private fun remoteConfig(): RemoteConfigRepository {
        if (FirebaseApp.getApps(context).isEmpty()) {
            FirebaseApp.initializeApp(context, FirebaseOptions.Builder().setApplicationId("1:1:android:1").setProjectId("test").setApiKey("test").build())
        }
        return RemoteConfigRepository(mirrorMoshi, FirebaseRemoteConfig.getInstance(), profileStorage)
    }

    // The user's face made from a photo, then the first sync of the catalogue for it
    private suspend fun syncedRepository(): Pair<StickerRepository, EmojiRepository> = withContext(Dispatchers.IO) {
        // Runs before the sync so the backend has a face whose catalogue can be fetched.
        network.generateFace()

        val repositoryRemoteConfig = remoteConfig()
        val fetcher = network.remoteDataFetcher(database, repositoryRemoteConfig, StickerImageUrlTemplateRepository(context))
        fetcher.fetchWithLocaleCoroutine(context, Locale.US, true, FaceStyle.KENGA)

        val repositoryFace = FaceRepository(database, network.service, fetcher, profileStorage)
        // single() throws unless exactly one face was synced. State 1 is the one that
        // MirrorDatabaseTest shows selectFaceMyself picking.
        repositoryFace.setFaceActiveState(database.faceDao.selectFaceIds().single(), 1)
        val repositoryEmoji = EmojiRepository(database, StickerPathRepository(context, profileStorage), context, repositoryRemoteConfig)
        val repositoryEmojiSuggestions = EmojiSuggestionsRepository(database, fetcher, context)
        val repositoryCategory = CategoryRepository(database)
        val helper = StickerSearchTfIdfHelper(
            WordnetSynsRepository(context.resources),
            repositoryEmojiSuggestions,
            SuggestionRepository(database, repositoryCategory),
            repositoryFace,
            repositoryEmoji
        )
        // Premium is always false, and the paywall calls throw, so a path that reaches them fails
        // the test. The paid-sticker test relies on the false premium state.
        val repositoryBilling = object : BillingRepository {
            override val hasPremiumStateFlow = MutableStateFlow(false)
            override suspend fun getMonetizationOnboardingPaywall() = throw UnsupportedOperationException()
            override suspend fun getPaywallWithId(paywallId: String) = throw UnsupportedOperationException()
            override fun logShowPaywall(paywall: com.velralia.core.monetization.Paywall) = Unit
            override fun makePurchase(activity: Activity, product: PremiumProduct) = Unit
        }
        // The EmojiRepository is returned as well, because the share and sticker-pack tests must
        // act on the same instance the StickerRepository reads.
        StickerRepository(
            repositoryFace, repositoryEmoji, repositoryEmojiSuggestions, repositoryCategory, repositoryBilling,
            repositoryRemoteConfig, helper, profileStorage
        ) to repositoryEmoji
    }

    @Test
    fun searchRanksStickersByTheirSuggestions() = runBlocking(Dispatchers.IO) {
        val (repositorySticker, _) = syncedRepository()

        // The single word "smile" finds only the happy sticker.
        assertEquals(listOf("happy"), repositorySticker.searchStickers("smile", Locale.US).map { it.emoji.emotion })
        // Found in that order, but the sticker with two of the words ranks first; the misspelt
        // word is corrected to the nearest suggestion of the found stickers
        assertEquals(listOf("love", "happy"), repositorySticker.searchStickers("smile love haert", Locale.US).map { it.emoji.emotion })
        // Without the misspelt word the order is happy then love, so the corrected "haert" is what
        // lifts love above happy in the query before.
        assertEquals(listOf("happy", "love"), repositorySticker.searchStickers("smile love", Locale.US).map { it.emoji.emotion })
    }

    @Test
    fun aStickerWithOnlyWordsEveryFoundStickerHasRanksBelowAMatch() = runBlocking(Dispatchers.IO) {
        val (repositorySticker, _) = syncedRepository()
        // The laughing sticker's only word is "mood", which every sticker found for the query has
        database.getEmojiSuggestionsDao().update(EmojiSuggestionsRoom("4", Locale.US, ",,mood,,", ",,,,"))

        // Only the top result is checked. "smile" matches happy, while "mood" alone matches every
        // found sticker.
        assertEquals("happy", repositorySticker.searchStickers("mood smile", Locale.US).first().emoji.emotion)
    }

    @Test
    fun hashtagsGiveTheirCategoryOrSuggestionStickers() = runBlocking(Dispatchers.IO) {
        val (repositorySticker, _) = syncedRepository()

        val greetings = repositorySticker.getStickersForHashtagFlow(Locale.US, "Greetings").first()
        // Compared as a set, because the order of a category's stickers is not asserted.
        assertEquals(setOf("love", "hello"), greetings.map { it.emoji.emotion }.toSet())
        // A name that is no category is searched as a suggestion
        assertEquals(listOf("hello"), repositorySticker.getStickersForHashtagFlow(Locale.US, "hi").first().map { it.emoji.emotion })
        // Without a friend face no friendmoji comes back
        assertTrue(repositorySticker.getStickersForHashtagFlow(Locale.US, "Friends").first().isEmpty())
    }

    @Test
    fun noResultStickerAndRecentStickers() = runBlocking(Dispatchers.IO) {
        val (repositorySticker, repositoryEmoji) = syncedRepository()

        // The catalogue has no no-result emoji, so its stand-in is drawn with the user's face
        assertEquals(Emoji.NoResult, repositorySticker.getStickerNoResultFlow(Locale.US).first().emoji)

        // No sticker has been shared yet, so the recent list starts empty.
        assertTrue(repositorySticker.getRecentStickers(Locale.US).isEmpty())
        withContext(Dispatchers.IO) {
            repositoryEmoji.updateStickerSharedAt(repositoryEmoji.getStickerWithId("2")!!)
            // The 5 ms pause keeps the two shared-at times apart, so the newest-first order below
            // is fixed.
            Thread.sleep(5)
            repositoryEmoji.updateStickerSharedAt(repositoryEmoji.getStickerWithId("1")!!)
        }
        // Newest share first
        assertEquals(listOf("happy", "sad"), repositorySticker.getRecentStickers(Locale.US).map { it.emoji.emotion })
    }

    @Test
    fun headOnlyStickersAndStickersByEmotion() = runBlocking(Dispatchers.IO) {
        val (repositorySticker, _) = syncedRepository()

        // A story's face gets one head-only sticker per emotion
        val face = repositorySticker.repositoryFace.getFaceMyselfFlow().first()
        val headOnly = repositorySticker.getHeadOnlyStickerFlow(face).first()
        // One head-only sticker per emotion, in the order of HEAD_ONLY_EMOTIONS_LIST.
        assertEquals(StickerRepository.HEAD_ONLY_EMOTIONS_LIST, headOnly.map { (it as StickerWithEmotion).emotion })
        assertTrue(headOnly.all { it.emoji == EmojiRepository.HEADS_ONLY_EMOJI && it.faceMyself == face })
        // The app's style (ANIME in this build) has none
        assertTrue(repositorySticker.getHeadOnlyStickerFlow(Locale.US).first().isEmpty())

        // A share deep link's emotion gives the user's sticker of that emoji, an unknown one none
        assertEquals("1", repositorySticker.getStickerToShareFromDeeplinkEmojiEmotion("happy")?.emoji?.id)
        // An emotion that no sticker has gives null, not an exception.
        assertEquals(null, repositorySticker.getStickerToShareFromDeeplinkEmojiEmotion("bored"))
    }

    @Test
    fun paidStickerOpensTheOnboardingWithoutPremium() = runBlocking(Dispatchers.IO) {
        val (repositorySticker, _) = syncedRepository()

        // getValue throws if an emotion is missing. With associateBy, a repeated emotion would
        // keep only its last sticker.
        val stickers = repositorySticker.getMemojisFlow(Locale.US).first().associateBy { it.emoji.emotion }
        // love is a paid sticker and premium is false, so the onboarding is shown. The free happy
        // sticker does not show it.
        assertTrue(repositorySticker.shouldShowMonetizationOnboarding(stickers.getValue("love")))
        assertFalse(repositorySticker.shouldShowMonetizationOnboarding(stickers.getValue("happy")))
    }

    @Test
    fun stickerPacksShowWhatTheyCanAndHideEmptyOnes() = runBlocking(Dispatchers.IO) {
        val (repositorySticker, repositoryEmoji) = syncedRepository()
        val repositoryStickerPackLocal = StickerPackLocalRepository(database, profileStorage, mirrorMoshi)
        val repositoryStickerPackExternal = StickerPackExternalRepository(
            database, profileStorage, MirrorJsonFactory.json, repositoryEmoji, repositorySticker.repositoryEmojiSuggestions
        )
        // The pack repository combines the local, external and suggestion pack sources into the
        // one stickerPacksFlow read below.
        val repositoryStickerPack = StickerPackRepository(
            repositorySticker.repositoryFace, repositoryEmoji, repositorySticker, repositorySticker.repositoryEmojiSuggestions,
            StickerPackSuggestionRepository(database, StringRepository(context)), repositoryStickerPackLocal,
            repositoryStickerPackExternal, profileStorage
        )
        // Without a friend the hug friendmoji can't be drawn; the unknown id is gone from the catalogue
        repositoryStickerPackLocal.createStickerPack("mine", setOf("1", "6", "99"), null)
        // This pack holds only the unknown id, so it has nothing to show and is left out of
        // localStickerPacks.
        repositoryStickerPackLocal.createStickerPack("gone", setOf("99"), null)

        // A shared pack imports only in the user's face style (ANIME in this build)
        val sharedStickers = listOf(ShareStickerPackResponse.Sticker(2, "f", "1"))
        // Its face style matches the user's, so the import succeeds.
        repositoryStickerPackExternal.importStickerPack(ShareStickerPackResponse("p1", "shared", "en-US", "anime", false, sharedStickers))
        // assertThrows takes a plain, non-suspending block, so the suspending import is wrapped in
        // runBlocking.
        assertThrows(InvalidExternalStickerPackFaceStyleException::class.java) {
            runBlocking { repositoryStickerPackExternal.importStickerPack(ShareStickerPackResponse("p2", "other", "en-US", "kenga", false, sharedStickers)) }
        }

        val stickerPacks = repositoryStickerPack.stickerPacksFlow.first()
        assertEquals(listOf("mine"), stickerPacks.localStickerPacks.map { it.name })
        // Of the ids 1, 6 and 99, only sticker 1 (happy) can be drawn, so it is the pack's only
        // sticker.
        assertEquals(listOf(listOf("happy")), stickerPacks.localStickerPacksStickers.map { stickers -> stickers.map { it.emoji.emotion } })
        assertEquals(listOf("shared"), stickerPacks.externalStickerPacks.map { it.name })
        // The imported pack's single sticker shows as sad.
        assertEquals(listOf(listOf("sad")), stickerPacks.externalStickerPacksStickers.map { stickers -> stickers.map { it.emoji.emotion } })
        // No suggestion packs come from this catalogue.
        assertTrue(stickerPacks.suggestionStickerPacks.isEmpty())
    }
}
