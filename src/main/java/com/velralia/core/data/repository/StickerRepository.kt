package com.velralia.core.data.repository

import com.velralia.core.ProfileStorage
import com.velralia.core.data.Category
import com.velralia.core.data.Emoji
import com.velralia.core.data.Face
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.Hashtag
import com.velralia.core.data.Sticker
import com.velralia.core.data.StickerData
import com.velralia.core.data.StickerPackSuggestion
import com.velralia.core.data.StickerWithEmotion
import com.velralia.core.data.Suggestion
import com.velralia.core.data.SuggestionData
import com.velralia.core.monetization.BillingRepository
import com.velralia.core.monetization.hasPremium
import com.velralia.core.utils.Constants
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.flow.zip
import kotlinx.coroutines.withContext

/**
 * Builds sticker lists as flows from face, emoji, suggestion and category data. Most methods use
 * flatMapLatest, so a new face or locale cancels the work for the previous one.
 */
class StickerRepository(
	val repositoryFace: FaceRepository,
	val repositoryEmoji: EmojiRepository,
	val repositoryEmojiSuggestions: EmojiSuggestionsRepository,
	private val repositoryCategory: CategoryRepository,
	private val repositoryBilling: BillingRepository,
	private val repositoryRemoteConfig: RemoteConfigRepository,
	val stickerSearchTfIdfHelper: StickerSearchTfIdfHelper,
	private val profileStorage: ProfileStorage,
) {

	//region Public methods
	val stickerNoResultFlow: Flow<Sticker> get() = getStickerNoResultFlow(Locale.getDefault())

	/**
	 * Emits one sticker per faceMyself value. It falls back to Emoji.NoResult when the no-result
	 * emoji isn't in the database.
	 */
	fun getStickerNoResultFlow(locale: Locale): Flow<Sticker> = repositoryFace.getFaceMyselfFlow()
		.flatMapLatest { faceMyself ->
			flowOf(
				repositoryEmoji.getStickerWithEmotion(Emoji.NO_RESULT_EMOTION)?.let {
					StickerData(faceMyself, null, it, locale)
				} ?: StickerData(faceMyself, null, Emoji.NoResult, locale)
			)
		}
		// The emoji lookup reads the database, which Room doesn't allow on the main thread.
		.flowOn(Dispatchers.IO)

	val headOnlyStickerFlow: Flow<List<Sticker>> get() = getHeadOnlyStickerFlow(Locale.getDefault())

	val headOnlyStickersCount: Int get() = HEAD_ONLY_EMOTIONS_LIST.size

	/**
	 * Get flow for a list of head-only stickers, one for each emotion of [HEAD_ONLY_EMOTIONS_LIST].
	 * Re-emitted whenever the face style changes; styles without head-only stickers get an empty list.
	 */
	fun getHeadOnlyStickerFlow(locale: Locale): Flow<List<Sticker>> = profileStorage.getFaceStyleFlow()
		.transformLatest<FaceStyle, List<StickerWithEmotion>> { style ->
			headOnlyStickerFlatMap(this@StickerRepository, locale, style)
		}

	/**
	 * Head-only stickers of each face [faceFlow] emits (a story's chosen face).
	 */
	fun getHeadOnlyStickerFlow(faceFlow: Flow<Face>): Flow<List<Sticker>> =
		HeadOnlyStickerFlow(faceFlow, Locale.getDefault())

	fun getHeadOnlyStickerFlow(face: Face): Flow<List<Sticker>> = getHeadOnlyStickerFlow(flowOf(face))

	fun getStickersForSuggestionStickerPackFlow(
		locale: Locale,
		stickerPack: StickerPackSuggestion,
	): Flow<List<Sticker>> = repositoryFace.getSuggestionStickerPackFaceFriend().let { suggestionStickerPackFaceFriend ->
		// The friend face is read once, when this flow is built, not on each faceMyself
		// emission. If it is null, only the pack's memojis are looked up.
		val suggestionStickers = SuggestionStickersFlatMapLatest(this, locale, stickerPack, suggestionStickerPackFaceFriend)
		repositoryFace.getFaceMyselfFlow()
			.transformLatest { faceMyself -> suggestionStickers(this, faceMyself) }
	}

	/**
	 * Get flow for a list of stickers, containing memojis of the current user and friendmojis with the current active friend.
	 */
	fun getMemojisAndFriendmojisFlow(locale: Locale): Flow<List<Sticker>> =
		FriendMapFlow(FriendFilterFlow(repositoryFace.activeFacesFlow))
			.transformLatest { faceFriend ->
				collectMemojisAndFriendmojis(this@StickerRepository, locale, faceFriend)
			}

	/**
	 * Get flow for a list of stickers, containing memojis of the current user and friendmojis with [faceFriend].
	 */
	fun getMemojisAndFriendmojisFlow(locale: Locale, faceFriend: Face): Flow<List<Sticker>> =
		getMemojisFlow(locale).zip(
			getFriendmojisFlow(locale, faceFriend)
		) { memojis, friendmojis ->
			memojis + friendmojis
		}

	/**
	 * The flow builder defers the category lookup until collection and repeats it for every
	 * collector. A name with no category becomes a lowercased, non-category suggestion.
	 */
	fun getStickersForHashtagFlow(locale: Locale, hashtagName: String): Flow<List<Sticker>> = flow {
		(repositoryCategory.getCategoryWithName(locale, hashtagName)
			?: SuggestionData(hashtagName.toLowerCase(), false)).let { hashtag ->
			getStickersForHashtagFlow(locale, hashtag).collect { emit(it) }
		}
	}

	fun getStickersForSuggestionFlow(
		locale: Locale,
		suggestionName: String,
	): Flow<List<Sticker>> = getStickersForHashtagFlow(locale, SuggestionData(suggestionName.toLowerCase(), false))

	/**
	 * The suggestion's memojis of each face [faceFlow] emits, with no friendmojis.
	 */
	fun getStickersForSuggestionFlow(
		suggestionName: String,
		faceFlow: Flow<Face>,
	): Flow<List<Sticker>> = faceFlow.flatMapLatest { face ->
		memojisForSuggestionTransform(Locale.getDefault(), face, SuggestionData(suggestionName.toLowerCase(), false))
	}.flowOn(Dispatchers.IO)

	/**
	 * Get flow for a list of stickers for the specified [hashtag].
	 */
	fun getStickersForHashtagFlow(
		locale: Locale,
		hashtag: Hashtag,
		faceFriend: Face,
	): Flow<List<Sticker>> = getMemojisForHashtagFlow(locale, hashtag).zip(
		getFriendmojisForHashtagFlow(locale, hashtag, faceFriend)
	) { memojis, friendmojis -> memojis + friendmojis }

	/**
	 * Get flow for a list of stickers for the specified [hashtag].
	 */
	fun getStickersForHashtagFlow(locale: Locale, hashtag: Hashtag): Flow<List<Sticker>> =
		repositoryFace.activeFacesFlow
			.transformLatest { activeFaces ->
				// With a friend, zip pairs memoji and friendmoji emissions one to one, so nothing
				// is emitted until both sides have emitted, and it stops when either side
				// completes. Without one, only memojis are emitted.
				emitStickersForHashtag(activeFaces, this@StickerRepository, locale, hashtag)
			}

	fun getMemojisForHashtagFlow(
		locale: Locale,
		hashtag: Hashtag,
		withAnimated: Boolean,
	): Flow<List<Sticker>> = getMemojisForHashtagFlow(locale, hashtag).run {
		if (withAnimated) {
			this
		} else {
			map { stickers ->
				stickers.filter { sticker -> !sticker.emoji.isAnimated }
			}
		}
	}

	/**
	 * The when is evaluated on the call, not on collection. Any Hashtag other than Suggestion or
	 * Category throws here, while the flow is being built.
	 */
	fun getMemojisForHashtagFlow(
		locale: Locale,
		hashtag: Hashtag
	): Flow<List<Sticker>> = when (hashtag) {
		is Suggestion -> getMemojisForSuggestionFlow(locale, hashtag)
		is Category -> getMemojisForCategoryFlow(locale, hashtag)
		else -> throw IllegalStateException("Wrong Hashtag subclass: ${hashtag::class}.")
	}

	/**
	 * Get flow for a list of stickers with friendmoji for the specified [hashtag] and [faceFriend].
	 */
	fun getFriendmojisForHashtagFlow(
		locale: Locale,
		hashtag: Hashtag,
		faceFriend: Face,
		withAnimated: Boolean,
	): Flow<List<Sticker>> = getFriendmojisForHashtagFlow(locale, hashtag, faceFriend).run {
		if (withAnimated) {
			this
		} else {
			map { stickers ->
				stickers.filter { sticker -> !sticker.emoji.isAnimated }
			}
		}
	}

	/**
	 * Get flow for a list of stickers with friendmoji for the specified [hashtag] and the current active friend.
	 */
	fun getFriendmojisForHashtagFlow(
		locale: Locale,
		hashtag: Hashtag,
	): Flow<List<Sticker>> = friendmojisForHashtagFlow(repositoryFace.activeFacesFlow, locale, hashtag)

	/**
	 * Get flow for a list of stickers with friendmoji for the specified [hashtag] and [faceFriend].
	 */
	fun getFriendmojisForHashtagFlow(
		locale: Locale,
		hashtag: Hashtag,
		faceFriend: Face
	): Flow<List<Sticker>> = when (hashtag) {
		is Suggestion -> getFriendmojisForSuggestionFlow(locale, hashtag, faceFriend)
		is Category -> getFriendmojisForCategoryFlow(locale, hashtag, faceFriend)
		else -> throw IllegalStateException("Wrong Hashtag subclass: ${hashtag::class}.")
	}

	//endregion

	//region Private methods
	private fun getMemojisForSuggestionFlow(
		locale: Locale,
		suggestion: Suggestion,
	): Flow<List<Sticker>> = repositoryFace.getFaceMyselfFlow()
		.flatMapLatest { faceMyself -> memojisForSuggestionTransform(locale, faceMyself, suggestion) }

	/**
	 * The suggestion's emoji list is read again whenever the suggestion or sort tables change and
	 * on each faceMyself emission.
	 */
	private fun getFriendmojisForSuggestionFlow(
		locale: Locale,
		suggestion: Suggestion,
		faceFriend: Face,
	): Flow<List<Sticker>> = friendmojisForSuggestionFlow(repositoryFace.getFaceMyselfFlow(), locale, faceFriend, suggestion)

	/**
	 * Category emojis are fetched again on each faceMyself emission and on each emoji table change.
	 */
	private fun getMemojisForCategoryFlow(
		locale: Locale,
		category: Category,
	): Flow<List<Sticker>> = repositoryFace.getFaceMyselfFlow()
		.flatMapLatest { faceMyself -> memojisForCategoryTransform(locale, faceMyself, category) }

	private fun getFriendmojisForCategoryFlow(
		locale: Locale,
		category: Category,
		faceFriend: Face,
	): Flow<List<Sticker>> = friendmojisForCategoryFlow(repositoryFace.getFaceMyselfFlow(), locale, faceFriend, category)
	//endregion

	//region Helpers
	/**
	 * Friendmojis are only turned into stickers when [faceFriend] is given.
	 */
	fun emojisToStickers(
		locale: Locale,
		emojis: List<Emoji>,
		faceMyself: Face,
		faceFriend: Face? = null,
	): List<Sticker> = emojis.mapNotNull { emoji ->
		if (emoji.isFriendmoji && faceFriend != null) {
			// A friendmoji with a friend becomes a two-face sticker. Input order is kept.
			StickerData(faceMyself, faceFriend, emoji, locale)
		} else if (!emoji.isFriendmoji) {
			StickerData(faceMyself, null, emoji, locale)
		} else {
			// A friendmoji without a friend is dropped, so the result can be shorter than emojis.
			null
		}
	}
	//endregion

	/**
	 * The sticker of [emojiId] for [faceMyself]; an id the catalogue doesn't hold gives a sticker of the bare id.
	 */
	suspend fun getSticker(emojiId: String, faceMyself: Face, locale: Locale): Sticker = withContext(Dispatchers.IO) {
		repositoryEmoji.getStickerWithId(emojiId)?.let { emoji -> StickerData(faceMyself, null, emoji, locale) }
			?: createStickerWithId(locale, faceMyself, emojiId)
	}

	/**
	 * The user's sticker with the emoji of [emotion] (a share deep link's emotion), or null when
	 * there is no such emoji or no face yet.
	 */
	suspend fun getStickerToShareFromDeeplinkEmojiEmotion(emotion: String): Sticker? = withContext(Dispatchers.IO) {
		val emoji = repositoryEmoji.getStickerWithEmotion(emotion) ?: return@withContext null
		repositoryFace.faceMyself?.let { faceMyself -> StickerData(faceMyself, null, emoji, Locale.getDefault()) }
	}

	fun createStickerWithId(
		locale: Locale,
		faceMyself: Face,
		emojiId: String,
	): Sticker = StickerData(emojiId, faceMyself, locale)

	/**
	 * The default locale is read once, when this method is called. Later locale changes are not
	 * followed.
	 */
	fun getMemojisRecentApplicationFlow(
		faceMyselfFlow: Flow<Face>,
	): Flow<List<Sticker>> = getMemojisRecentFlow(
		Locale.getDefault(),
		faceMyselfFlow,
		3 // Recent 3 stickers.
	)

	fun getMemojisFlow(locale: Locale): Flow<List<Sticker>> =
		getMemojisFlow(locale, repositoryFace.getFaceMyselfFlow())

	fun getMemojisApplicationFlow(faceMyselfFlow: Flow<Face>): Flow<List<Sticker>> =
		getMemojisFlow(Locale.getDefault(), faceMyselfFlow)

	//region Get stickers
	fun getStickerNoResultFlow(localeFlow: Flow<Locale?>): Flow<Sticker> =
		localeFlow.flatMapLatest { locale ->
			getStickerNoResultFlow(locale ?: Locale.getDefault())
		}

	/**
	 * A null locale falls back to the default. Each new locale cancels the previous recent list.
	 */
	fun getMemojisRecentKeyboardFlow(localeFlow: Flow<Locale?>): Flow<List<Sticker>> =
		localeFlow.flatMapLatest { locale ->
			getMemojisRecentFlow(
				locale ?: Locale.getDefault(),
				repositoryFace.getFaceMyselfFlow(),
				Constants.RECENT_STICKERS_COUNT_KEYBOARD
			)
		}

	/**
	 * Get flow for a list of stickers, containing recent memojis of the current user.
	 */
	fun getMemojisRecentFlow(
		locale: Locale,
		faceMyselfFlow: Flow<Face>,
		recentStickersCount: Int,
	): Flow<List<Sticker>> = faceMyselfFlow
		.flatMapLatest { faceMyself ->
			// The most recently shared memojis first, at most recentStickersCount of them.
			memojisRecentTransform(locale, faceMyself, recentStickersCount)
		}

	fun getMemojisFlow(localeFlow: Flow<Locale?>): Flow<List<Sticker>> =
		localeFlow.flatMapLatest { locale ->
			getMemojisFlow(locale ?: Locale.getDefault())
		}

	fun getMemojisFlow(locale: Locale, faceMyselfFlow: Flow<Face>): Flow<List<Sticker>> =
		faceMyselfFlow.transformLatest { faceMyself ->
			collectMemojisForFace(this@StickerRepository, locale, faceMyself)
		}

	fun getFriendmojisRecentKeyboardFlow(localeFlow: Flow<Locale?>): Flow<List<Sticker>> =
		localeFlow.flatMapLatest { locale ->
			getFriendmojisRecentFlow(
				locale ?: Locale.getDefault(),
				repositoryFace.activeFacesFlow,
				Constants.RECENT_STICKERS_COUNT_KEYBOARD
			)
		}

	/**
	 * Get flow for a list of stickers, containing recent friendmoji of the current active friends.
	 */
	fun getFriendmojisRecentFlow(
		locale: Locale,
		activeFacesFlow: Flow<FaceRepository.ActiveFaces>,
		recentStickersCount: Int,
	): Flow<List<Sticker>> = FriendmojisRecentFilterFlow(activeFacesFlow)
		.transformLatest { activeFaces ->
			// The recent list is re-read on every active-faces emission, so stickers follow the
			// current friend.
			friendmojisRecentFlatMap(this@StickerRepository, locale, recentStickersCount, activeFaces)
		}

	fun getFriendmojisKeyboardFlow(localeFlow: Flow<Locale?>): Flow<List<Sticker>> =
		localeFlow.flatMapLatest { locale ->
			getFriendmojisFlow(locale ?: Locale.getDefault())
		}

	fun getFriendmojisFlow(locale: Locale): Flow<List<Sticker>> =
		getFriendmojisFlow(locale, repositoryFace.activeFacesFlow)

	fun getFriendmojisFlow(
		locale: Locale,
		faceFriend: Face
	): Flow<List<Sticker>> = repositoryFace.getFaceMyselfFlow()
		.transformLatest { faceMyself ->
			StickerRepositoryFriendmojisForFaceFlatMap(this@StickerRepository, locale, faceFriend)(this, faceMyself)
		}

	/**
	 * Emissions without a pair are filtered out before flatMapLatest. The last friend's stickers
	 * therefore keep flowing until a new pair arrives.
	 */
	fun getFriendmojisFlow(
		locale: Locale,
		activeFacesFlow: Flow<FaceRepository.ActiveFaces>
	): Flow<List<Sticker>> = StickerRepositoryFriendFilter(activeFacesFlow)
		.transformLatest { activeFaces ->
			StickerRepositoryFriendmojisFlatMap(this@StickerRepository, locale)(this, activeFaces)
		}

	fun getStickersForSearchQueryFlow(localeFlow: Flow<Locale?>, query: String?): Flow<List<Sticker>> =
		localeFlow.flatMapLatest { locale ->
			getStickersForSearchQueryFlow(locale ?: Locale.getDefault(), query)
		}

	/**
	 * The search runs again on every active-faces change. A null query is searched as an empty
	 * string.
	 */
	fun getStickersForSearchQueryFlow(locale: Locale, query: String?): Flow<List<Sticker>> =
		SearchStickersMapped(repositoryFace.activeFacesFlow, this, locale, query)

	/**
	 * One search for the keyboard: the ranked stickers of the current faces for [query].
	 */
	suspend fun searchStickers(query: String?, locale: Locale): List<Sticker> = withContext(Dispatchers.IO) {
		getStickersForSearchQueryFlow(locale, query).first()
	}

	/**
	 * The keyboard's recently shared memojis, newest first.
	 */
	suspend fun getRecentStickers(locale: Locale): List<Sticker> = withContext(Dispatchers.IO) {
		getMemojisRecentKeyboardFlow(flowOf(locale)).first()
	}
	//endregion

	//region Monetization onboarding
	fun shouldShowKeyboardMonetizationOnboarding(sticker: Sticker) =
		if (repositoryRemoteConfig.isKeyboardMonetizationEnabled)
			/**
			 * The remote config flag is read on each call, not cached.
			 */
			shouldShowMonetizationOnboarding(sticker)
		else
			false

	fun shouldShowMonetizationOnboarding(sticker: Sticker): Boolean {
		// A paid sticker opens the onboarding for a user without premium.
		return !repositoryBilling.hasPremium && sticker.emoji.isPaid
	}
	//endregion

	fun getStickersForKeyboardSearchFlow(localeFlow: Flow<Locale?>): Flow<List<Sticker>> =
		localeFlow.flatMapLatest { locale ->
			getMemojisFlow(locale ?: Locale.getDefault())
		}

	companion object {
		/**
		 * List order sets the order of the head-only stickers.
		 */
		internal val HEAD_ONLY_EMOTIONS_LIST = listOf(
			"neutral",
			"stuck_out_tongue_winking_eye_kenga",
			"wink_kenga",
			"contempt_kenga",
			"worry_kenga",
			"spite_kenga",
			"kissing_heart_kenga",
			"flushed_smiling_kenga",
			"joy_kenga",
			"trouble_kenga",
		)
	}
}
