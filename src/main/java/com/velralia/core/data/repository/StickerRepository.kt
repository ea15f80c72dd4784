package com.velralia.core.data.repository

import com.velralia.core.ProfileStorage
import com.velralia.core.data.Category
import com.velralia.core.data.Emoji
import com.velralia.core.data.Face
import com.velralia.core.data.Hashtag
import com.velralia.core.data.Sticker
import com.velralia.core.data.StickerData
import com.velralia.core.data.StickerPackSuggestion
import com.velralia.core.data.Suggestion
import com.velralia.core.data.SuggestionData
import java.util.Locale
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.zip

/**
 * Builds sticker lists as flows from face, emoji, suggestion and category data. Most methods use
 * flatMapLatest, so a new face or locale cancels the work for the previous one.
 */
class StickerRepository(
	private val repositoryFace: FaceRepository,
	private val repositoryEmoji: EmojiRepository,
	private val repositoryEmojiSuggestions: EmojiSuggestionsRepository,
	private val repositoryCategory: CategoryRepository,
	private val repositoryBilling: BillingRepository,
	private val repositoryRemoteConfig: RemoteConfigRepository,
	private val stickerSearchTfIdfHelper: StickerSearchTfIdfHelper,
	private val profileStorage: ProfileStorage,
) {

	//region Public methods
	fun getStickerNoResultFlow(): Flow<Sticker> = getStickerNoResultFlow(Locale.getDefault())

	/**
	 * Emits one sticker per faceMyself value. It falls back to Emoji.NoResult when either lookup
	 * in the chain returns null.
	 */
	fun getStickerNoResultFlow(locale: Locale): Flow<Sticker> = repositoryFace.faceMyselfFlow
		.flatMapLatest { faceMyself ->
			flowOf(
				faceMyself.id.asFaceEmoji()?.id.asEmoji()?.let {
					StickerData(faceMyself, null, it, locale)
				} ?: StickerData(faceMyself, null, Emoji.NoResult, locale)
			)
		}

	fun getHeadOnlyStickerFlow(): Flow<List<Sticker>> = getHeadOnlyStickerFlow(Locale.getDefault())

	/**
	 * Get flow for a list of head-only stickers, one for each emotion of [HEAD_ONLY_EMOTIONS_LIST].
	 * Re-emitted whenever the face style changes.
	 */
	fun getHeadOnlyStickerFlow(locale: Locale): Flow<List<Sticker>> = profileStorage.getFaceStyleFlow()
		.flatMapLatest {
			// The face style value itself is unused. Each style emission only restarts the
			// subscription to faceMyselfFlow, so the head-only list is rebuilt.
			repositoryFace.faceMyselfFlow.map { faceMyself ->
				HEAD_ONLY_EMOTIONS_LIST.map { emojiId -> createStickerWithId(locale, faceMyself, emojiId) }
			}
		}

	fun getStickersForSuggestionStickerPackFlow(
		locale: Locale,
		stickerPack: StickerPackSuggestion,
	): Flow<List<Sticker>> = repositoryFace.suggestionStickerPackFaceFriend.let { suggestionStickerPackFaceFriend ->
		repositoryFace.faceMyselfFlow
			.flatMapLatest { faceMyself ->
				val emojis = stickerPack.emojiResourceIdsList
					.map { Emoji(id = it, resourceId = it) }

				// The friend face is read once, when this flow is built, not on each faceMyself
				// emission. If it is null, emojisToStickers drops every friendmoji in the pack.
				emojisToStickers(
					locale,
					emojis,
					faceMyself,
					suggestionStickerPackFaceFriend
				).let { flowOf(it) }
			}
	}

	/**
	 * Get flow for a list of stickers, containing memojis of the current user and friendmojis with the current active friend.
	 */
	fun getMemojisAndFriendmojisFlow(locale: Locale): Flow<List<Sticker>> =
		repositoryFace.activeFacesFlow
			.filter { it.hasPair() }
			.map { it[0] }
			.flatMapLatest { faceFriend ->
				getMemojisAndFriendmojisFlow(locale, faceFriend)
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
			.flatMapLatest { activeFaces ->
				if (activeFaces.hasPair()) {
					// Index 0 of the active faces is the friend. zip pairs memoji and friendmoji
					// emissions one to one, so nothing is emitted until both sides have emitted,
					// and it stops when either side completes.
					getStickersForHashtagFlow(locale, hashtag, activeFaces[0])
				} else {
					// Without a pair, only memojis are emitted and friendmojis are left out.
					getMemojisForHashtagFlow(locale, hashtag)
				}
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
	): Flow<List<Sticker>> = repositoryFace.activeFacesFlow
		.filter { it.hasPair() }
		.map { it[0] }
		.flatMapLatest { faceFriend ->
			getFriendmojisForHashtagFlow(locale, hashtag, faceFriend)
		}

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
	): Flow<List<Sticker>> = repositoryFace.faceMyselfFlow
		.flatMapLatest { faceMyself ->
			emojisToStickers(
				locale,
				repositoryEmojiSuggestions
					.getStickerNameResIdsFlow(locale, suggestion)
					.flatMapLatest { repositoryEmoji.getEmojis(it) }
					.first()
					.filterNot { emoji -> emoji.isFriendmoji },
				faceMyself
			).let { flowOf(it) }
		}

	/**
	 * The suggestion's emoji list is taken once via first() per faceMyself emission. Later changes
	 * to it only show up after faceMyself emits again. If that flow completes without emitting,
	 * first() throws NoSuchElementException.
	 */
	private fun getFriendmojisForSuggestionFlow(
		locale: Locale,
		suggestion: Suggestion,
		faceFriend: Face,
	): Flow<List<Sticker>> = repositoryFace.faceMyselfFlow
		.flatMapLatest { faceMyself ->
			emojisToStickers(
				locale,
				repositoryEmojiSuggestions
					.getStickerNameResIdsFlow(locale, suggestion)
					.flatMapLatest { repositoryEmoji.getEmojis(it) }
					.first()
					.filter { emoji -> emoji.isFriendmoji },
				faceMyself,
				faceFriend
			).let { flowOf(it) }
		}

	/**
	 * Category emojis are fetched again on each faceMyself emission, and friendmojis are removed
	 * before conversion.
	 */
	private fun getMemojisForCategoryFlow(
		locale: Locale,
		category: Category,
	): Flow<List<Sticker>> = repositoryFace.faceMyselfFlow
		.flatMapLatest { faceMyself ->
			emojisToStickers(
				locale,
				repositoryCategory
					.getEmojis(category)
					.filterNot { emoji -> emoji.isFriendmoji },
				faceMyself
			).let { flowOf(it) }
		}

	private fun getFriendmojisForCategoryFlow(
		locale: Locale,
		category: Category,
		faceFriend: Face,
	): Flow<List<Sticker>> = repositoryFace.faceMyselfFlow
		.flatMapLatest { faceMyself ->
			emojisToStickers(
				locale,
				repositoryCategory
					.getEmojis(category)
					.filter { emoji -> emoji.isFriendmoji },
				faceMyself,
				faceFriend
			).let { flowOf(it) }
		}
	//endregion

	//region Helpers
	/**
	 * Friendmojis are only turned into stickers when [faceFriend] is given.
	 */
	private fun emojisToStickers(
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
		getMemojisFlow(locale, repositoryFace.faceMyselfFlow)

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
				repositoryFace.faceMyselfFlow,
				KeyboardMemojiGroupsBinder.RECENT_STICKERS_COUNT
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
			profileStorage.recentStickersMapFlow.map { recentStickersMap ->
				if (recentStickersMap[EMOJI_RECENT_KEY_MEMOJI]?.firstOrNull()?.isRecentIdsOnly == true)
					// Only the first entry is checked. If it is marked isRecentIdsOnly, the whole
					// list is empty, whatever the other entries hold.
					return@map emptyList()

				// Keeps at most the first recentStickersCount entries. A missing key gives an
				// empty list.
				recentStickersMap[EMOJI_RECENT_KEY_MEMOJI]
					?.take(recentStickersCount)
					?.map { stickerRecent ->
						createStickerWithId(
							locale,
							faceMyself,
							stickerRecent.id
						)
					} ?: emptyList()
			}
		}

	fun getMemojisFlow(localeFlow: Flow<Locale?>): Flow<List<Sticker>> =
		localeFlow.flatMapLatest { locale ->
			getMemojisFlow(locale ?: Locale.getDefault())
		}

	fun getMemojisFlow(locale: Locale, faceMyselfFlow: Flow<Face>): Flow<List<Sticker>> =
		faceMyselfFlow.flatMapLatest { faceMyself ->
			repositoryEmoji
				.getEmojiNameResIdsMapFlow(locale)
				.flatMapLatest { it.getMemojisStickerDataFlow(locale, faceMyself) }
		}

	fun getFriendmojisRecentKeyboardFlow(localeFlow: Flow<Locale?>): Flow<List<Sticker>> =
		localeFlow.flatMapLatest { locale ->
			getFriendmojisRecentFlow(
				locale ?: Locale.getDefault(),
				repositoryFace.activeFacesFlow,
				KeyboardMemojiGroupsBinder.RECENT_STICKERS_COUNT
			)
		}

	/**
	 * Get flow for a list of stickers, containing recent friendmoji of the current active friends.
	 */
	fun getFriendmojisRecentFlow(
		locale: Locale,
		activeFacesFlow: Flow<FaceRepository.ActiveFaces>,
		recentStickersCount: Int,
	): Flow<List<Sticker>> = activeFacesFlow
		.filter { it != null }
		.flatMapLatest {
			// The stored list is re-read on every active-faces emission, so stickers follow the
			// current set of friends.
			profileStorage.recentStickersMapFlow.map { recentStickersMap ->
				if (recentStickersMap[EMOJI_RECENT_KEY_FRIENDMOJI]?.firstOrNull()?.isRecentIdsOnly == true)
					return@map emptyList()

				// take runs before the friend lookup. With a count of 3 and one entry whose friend
				// is no longer active, only 2 stickers are returned.
				recentStickersMap[EMOJI_RECENT_KEY_FRIENDMOJI]
					?.take(recentStickersCount)
					?.mapNotNull { stickerRecent ->
						it[stickerRecent.idFaceFriend]?.let { faceFriend ->
							createStickerWithId(
								locale,
								faceFriend,
								stickerRecent.id
							)
						}
					} ?: emptyList()
			}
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
	): Flow<List<Sticker>> = repositoryFace.faceMyselfFlow
		.flatMapLatest { faceMyself ->
			repositoryEmoji
				.getEmojiNameResIdsMapFlow(locale)
				.flatMapLatest { it.getFriendmojisStickerDataFlow(locale, faceMyself, faceFriend) }
		}

	/**
	 * Emissions without a pair are filtered out before flatMapLatest. The last friend's stickers
	 * therefore keep flowing until a new pair arrives.
	 */
	fun getFriendmojisFlow(
		locale: Locale,
		activeFacesFlow: Flow<FaceRepository.ActiveFaces>
	): Flow<List<Sticker>> = activeFacesFlow
		.filter { it.hasPair() }
		.flatMapLatest { activeFaces ->
			getFriendmojisFlow(locale, activeFaces[0])
		}

	fun getStickersForSearchQueryFlow(localeFlow: Flow<Locale?>, query: String?): Flow<List<Sticker>> =
		localeFlow.flatMapLatest { locale ->
			getStickersForSearchQueryFlow(locale ?: Locale.getDefault(), query)
		}

	/**
	 * The search runs again on every active-faces change. The query is passed through as is,
	 * including null.
	 */
	fun getStickersForSearchQueryFlow(locale: Locale, query: String?): Flow<List<Sticker>> =
		repositoryFace.activeFacesFlow
			.map { activeFaces ->
				stickerSearchTfIdfHelper.search(locale, query, activeFaces)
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
		repositoryBilling.hasPremium
		// Onboarding is switched off regardless of the premium state.
		return false && sticker.emoji.isPaid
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
		private val HEAD_ONLY_EMOTIONS_LIST = listOf(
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
