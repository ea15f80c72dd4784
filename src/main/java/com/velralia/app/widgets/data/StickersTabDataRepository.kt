/*
 * Builds the sticker tab contents as a stream of StickersTabData, one page list per emission: a
 * search page, an optional recent page, a popular page and one page per category.
 * getStickersTabDataFlow hands out cached shared flows, each made by createStickersTabDataFlow.
 * These combine five sources (the category list, special emojis selected for a sticker pack,
 * faces, locale and the emoji table update time) and rebuild every page through
 * createStickersTabData on any change. The category list is a single lazily shared flow driven by
 * the profile's face style and reused by every tab flow. The operation mode decides whether
 * animated stickers are dropped, whether a friend face is used and where the special emojis come
 * from.
 */
package com.velralia.app.widgets.data

import com.velralia.app.data.StickersTabData
import com.velralia.app.data.StickersTabPage
import com.velralia.app.data.StickersTabPageCategory
import com.velralia.app.data.StickersTabPagePopular
import com.velralia.app.data.StickersTabPageRecent
import com.velralia.app.data.StickersTabPageSearch
import com.velralia.app.widgets.R
import com.velralia.core.ProfileStorage
import com.velralia.core.StickerClickOperationMode
import com.velralia.core.data.Emoji
import com.velralia.core.data.Face
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.Sticker
import com.velralia.core.data.StickerData
import com.velralia.core.data.repository.CategoryRepository
import com.velralia.core.data.repository.EmojiRepository
import com.velralia.core.data.repository.EmojiSuggestionsRepository
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.LocaleRepository
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.data.repository.StringRepository
import com.velralia.core.stickerpacks.StickerPackConstructor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.rx2.asFlow
import java.util.Locale

/**
 * Flows created here are shared in the class's own scope, so eagerly started tab flows keep
 * collecting as long as that scope lives, with or without subscribers.
 */
internal class StickersTabDataRepository(
    private val repositoryString: StringRepository,
    private val repositoryRemoteConfig: RemoteConfigRepository,
    private val repositoryCategory: CategoryRepository,
    private val repositoryEmoji: EmojiRepository,
    private val repositoryEmojiSuggestion: EmojiSuggestionsRepository,
    private val repositoryFace: FaceRepository,
    private val repositoryLocale: LocaleRepository,
    profileStorage: ProfileStorage,
    private val stickerPackConstructor: StickerPackConstructor
) {

    /**
     * Data class equality lets distinctUntilChanged on the category flow drop a new list whose ids
     * and names match the previous one.
     */
    private data class CategoryInfo(
        val categoryId: String,
        val categoryName: String
    )

    /**
     * With SupervisorJob, a failure in one shared flow does not cancel the other flows started in
     * this scope.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * flatMapLatest cancels the previous style's category flow when the face style changes. Lazily
     * starts upstream on the first subscriber and never stops it, and replay 1 gives each later
     * tab flow the latest list at once.
     */
    private val categoriesInfosFlow: Flow<List<CategoryInfo>> = profileStorage.getFaceStyleFlow()
        .flatMapLatest { faceStyle ->
            getCategoriesInfosFlow(faceStyle)
        }
        .conflate()
        .distinctUntilChanged()
        .shareIn(
            coroutineScope,
            SharingStarted.Lazily,
            1
        )

    /**
     * Used only when there is no ignore suggestion, so it holds at most one flow per operation
     * mode.
     */
    private val stickersTabDataFlowCache = mutableMapOf<StickerClickOperationMode, Flow<StickersTabData>>()
    /**
     * Entries are kept for the repository's lifetime, one per distinct mode and suggestion pair.
     */
    private val stickersTabDataFlowWithIgnoreCache =
        mutableMapOf<Pair<StickerClickOperationMode, String>, Flow<StickersTabData>>()
    /**
     * One shared flow is cached per operation mode and ignore suggestion, so repeated calls with
     * the same arguments reuse it rather than starting another collection.
     */
    fun getStickersTabDataFlow(
        operationMode: StickerClickOperationMode,
        ignoreSuggestion: String? = null
    ): Flow<StickersTabData> {
        // A non-null suggestion is part of the key, so (SELECT, "a") and (SELECT, "b") get
        // separate flows, each with its own ignore set.
        if (ignoreSuggestion != null) {
            return stickersTabDataFlowWithIgnoreCache.getOrPut(Pair(operationMode, ignoreSuggestion)) {
                createStickersTabDataFlow(operationMode, ignoreSuggestion)
            }
        }
        return stickersTabDataFlowCache.getOrPut(operationMode) {
            createStickersTabDataFlow(operationMode, ignoreSuggestion)
        }
    }

    private fun createStickersTabDataFlow(
        operationMode: StickerClickOperationMode,
        ignoreSuggestion: String?
    ): Flow<StickersTabData> {
        // combine emits only after all five sources have emitted at least once, then again on any
        // change. The table update time value is discarded and serves only to trigger a rebuild.
        // Eagerly starts collecting as soon as the flow is created.
        return combine(
            categoriesInfosFlow,
            createSelectedForStickerPackSpecialEmojisFlow(operationMode),
            getFacesFlow(operationMode),
            repositoryLocale.localeFlow,
            repositoryEmoji.tableUpdateTimeFlow
        ) { categoryInfos: List<CategoryInfo>,
            selectedForStickerPackSpecialEmojis: List<Emoji>,
            faces: Pair<Face, Face?>,
            locale: Locale,
            _ ->
            val (faceMyself, faceSelected) = faces
            // Runs for every combined emission; the conflate below drops intermediate results if a
            // collector falls behind.
            createStickersTabData(
                operationMode,
                categoryInfos,
                faceMyself,
                faceSelected,
                locale,
                selectedForStickerPackSpecialEmojis,
                ignoreSuggestion
            )
        }
        .conflate()
        .distinctUntilChanged()
        .shareIn(
            coroutineScope,
            SharingStarted.Eagerly,
            1
        )
    }

    private suspend fun createStickersTabData(
        operationMode: StickerClickOperationMode,
        categoryInfos: List<CategoryInfo>,
        faceMyself: Face,
        faceFriend: Face?,
        locale: Locale,
        selectedForStickerPackSpecialEmojis: List<Emoji>,
        ignoreSuggestion: String?
    ): StickersTabData {
        // Reads the locale flow's current value rather than the combined locale argument. The
        // resulting ids are removed from the recent, popular and category lists.
        val ignoreEmojisIds =
            if (ignoreSuggestion == null)
                // With an empty set, filterOutIgnoredEmojis returns each list unchanged.
                emptySet()
            else
                repositoryEmojiSuggestion.getMemojisAndFriendmojis(
                    repositoryLocale.localeFlow.value,
                    faceMyself,
                    faceFriend,
                    ignoreSuggestion
                ).map {
                    it.id
                }.toSet()

        // The search page is always the first page.
        val specialEmojisPage: List<StickersTabPage> = listOf(
            // Add search button
            StickersTabPageSearch()
        )

        // Recent stickers always use the user's face alone; animated ones are removed in SELECT
        // mode before ignored ids are removed.
        val recentStickers = filterOutIgnoredEmojis(
            filterAnimatedStickersIfSelecting(
                operationMode,
                repositoryEmoji
                    .getRecentStickers(locale, faceMyself)
                    .map {
                        StickerData(
                            faceMyself = faceMyself,
                            faceFriend = null,
                            emoji = it,
                            locale = locale
                        )
                    }
            ),
            ignoreEmojisIds
        )

        // The page is left out when filtering empties the list, for example when every recent
        // sticker is animated in SELECT mode.
        val recentEmojisPageList: List<StickersTabPage> = if (recentStickers.isNotEmpty()) {
            // A string from the string repository is preferred; the bundled resource is used when
            // it returns null.
            val categoryNameRecent = repositoryString.getString("category_name_recent")
            listOf(
                // Add Recent emojis category
                StickersTabPageRecent(
                    caption = categoryNameRecent ?: repositoryString.getString(R.string.keyboard_section_title_recent),
                    stickers = recentStickers
                )
            )
        } else listOf()

        // A friendmoji is kept only when a friend face exists and is dropped otherwise. In SHARE
        // mode this list is always empty. These emojis skip the animated and ignore filters.
        val specialEmojis = selectedForStickerPackSpecialEmojis.mapNotNull { emoji ->
            if (emoji.isFriendmoji && faceFriend != null) {
                StickerData(
                    faceMyself = faceMyself,
                    faceFriend = faceFriend,
                    emoji = emoji,
                    locale = locale
                )
            } else if (!emoji.isFriendmoji) {
                StickerData(
                    faceMyself = faceMyself,
                    faceFriend = null,
                    emoji = emoji,
                    locale = locale
                )
            } else {
                null
            }
        }
        // These ids remove duplicates from the memoji list, so each special emoji appears once, at
        // the front of the popular page.
        val specialEmojiIds = specialEmojis.map { it.emoji.id }.toSet()

        // Example: specials [A] and memojis [A, B, C] with B animated in SELECT mode give [A, C].
        val popularStickers = specialEmojis + filterOutIgnoredEmojis(
            filterAnimatedStickersIfSelecting(
                operationMode,
                repositoryEmoji
                    .getMemojiStickers(locale, faceMyself)
                    .map {
                        StickerData(
                            faceMyself = faceMyself,
                            faceFriend = null,
                            emoji = it,
                            locale = locale
                        )
                    }
            )
            .filter { !specialEmojiIds.contains(it.emoji.id) },
            ignoreEmojisIds
        )

        // The popular page is always added, even when its list is empty.
        val popularEmojisPage = listOf(
            // Add popular emojis category
            StickersTabPagePopular(
                caption = repositoryString.getString("category_name_popular")
                    ?: repositoryString.getString(R.string.keyboard_section_title_popular),
                stickers = popularStickers
            )
        )

        // groupedEmojis is read by position below, so the result must hold one list per id, in the
        // same order as categoryInfos.
        val emojiCategoryIds = categoryInfos.map { it.categoryId }
        val groupedEmojis = repositoryEmoji
            .getStickersWithCategoryIds(
                locale,
                faceMyself,
                faceFriend,
                emojiCategoryIds
            )

        // Friendmojis are removed from every category even though the friend face is passed to the
        // query.
        val otherEmojisPageList = categoryInfos.mapIndexed { index, categoryInfo ->
            val currentEmojis = groupedEmojis[index]

            // The check runs before filtering, so a category holding only animated stickers in
            // SELECT mode gets an empty page, not the popular fallback.
            if (currentEmojis.isNotEmpty()) {
                StickersTabPageCategory(
                    categoryId = categoryInfo.categoryId,
                    categoryName = categoryInfo.categoryName,
                    stickers = filterOutIgnoredEmojis(
                        filterAnimatedStickersIfSelecting(
                            operationMode,
                            currentEmojis.filter { emoji ->
                                !emoji.isFriendmoji
                            }.map { emoji ->
                                StickerData(
                                    faceMyself = faceMyself,
                                    faceFriend = null,
                                    emoji = emoji,
                                    locale = locale
                                )
                            }
                        ),
                        ignoreEmojisIds
                    )
                )
            }
            else {
                // Empty categories fall back to the popular stickers
                StickersTabPageCategory(
                    categoryId = categoryInfo.categoryId,
                    categoryName = categoryInfo.categoryName,
                    stickers = popularStickers
                )
            }
        }

        // Page order is search, recent (if any), popular, then categories; a KENGA profile with
        // three categories and recent stickers yields six pages, any other style with no recents
        // yields two.
        return StickersTabData(
            specialEmojisPage + recentEmojisPageList + popularEmojisPage + otherEmojisPageList
        )
    }

    /**
     * When the set is empty, the input list is returned as it is, without a filtering pass.
     */
    private fun filterOutIgnoredEmojis(
        stickers: List<Sticker>,
        ignoreEmojisIds: Set<String>
    ): List<Sticker> {
        return if (ignoreEmojisIds.isEmpty()) stickers
        else stickers.filter { sticker ->
            !ignoreEmojisIds.contains(sticker.emoji.id)
        }
    }

    /**
     * The when covers both modes: SHARE keeps every sticker, SELECT keeps only non-animated ones.
     */
    private fun filterAnimatedStickersIfSelecting(
        operationMode: StickerClickOperationMode,
        stickers: List<Sticker>
    ): List<Sticker> {
        return when (operationMode) {
            StickerClickOperationMode.SHARE -> stickers
            StickerClickOperationMode.SELECT -> stickers.filter { !it.emoji.isAnimated }
        }
    }

    /**
     * In SHARE mode the friend face is always null. In SELECT mode it comes from the sticker pack
     * constructor, unwrapped through value, and combine waits for both faces to emit once.
     */
    private fun getFacesFlow(operationMode: StickerClickOperationMode): Flow<Pair<Face, Face?>> {
        return when (operationMode) {
            StickerClickOperationMode.SHARE ->
                repositoryFace
                    .getFaceMyselfFlow()
                    .map { faceMyself ->
                        Pair<Face, Face?>(faceMyself, null)
                    }
                    .conflate()
                    .distinctUntilChanged()
            StickerClickOperationMode.SELECT ->
                combine(
                    repositoryFace.getFaceMyselfFlow(),
                    stickerPackConstructor.faceFriendObservable.asFlow().map { it.value }
                ) { faceMyself, faceFriend ->
                    Pair(faceMyself, faceFriend)
                }
                .conflate()
                .distinctUntilChanged()
        }
    }

    /**
     * The mode picks the source of the special emojis that head the popular page.
     */
    private fun createSelectedForStickerPackSpecialEmojisFlow(operationMode: StickerClickOperationMode): Flow<List<Emoji>> {
        return when (operationMode) {
            StickerClickOperationMode.SHARE ->
                createSelectedForStickerPackSpecialEmojisShareFlow()
            StickerClickOperationMode.SELECT ->
                createSelectedForStickerPackSpecialEmojisSelectFlow()
        }
    }

    /**
     * Only the map's values are kept, in the map's iteration order.
     */
    private fun createSelectedForStickerPackSpecialEmojisSelectFlow(): Flow<List<Emoji>> =
        stickerPackConstructor
            .selectedPriorityEmojisObservable.asFlow()
            .map { selectedPriorityEmojis ->
                selectedPriorityEmojis.values.toList()
            }

    /**
     * A single emission of an empty list is enough for combine to start in SHARE mode.
     */
    private fun createSelectedForStickerPackSpecialEmojisShareFlow() =
        flowOf(listOf<Emoji>())

    /**
     * Only the KENGA style has categories; any other style emits an empty list, so no category
     * pages are built.
     */
    private fun getCategoriesInfosFlow(faceStyle: FaceStyle): Flow<List<CategoryInfo>> {
        return when (faceStyle) {
            FaceStyle.KENGA -> createCategoriesInfosKengaFlow()
            else -> flowOf(listOf<CategoryInfo>())
        }
    }

    /**
     * A locale change cancels the previous locale's category query and maps the new categories to
     * id and name pairs.
     */
    private fun createCategoriesInfosKengaFlow(): Flow<List<CategoryInfo>> {
        return repositoryLocale.localeFlow
            .flatMapLatest { locale -> repositoryCategory.getCategoriesWithLocaleFlow(locale) }
            .map { categories ->
                categories.map { category ->
                    CategoryInfo(
                        categoryId = category.id,
                        categoryName = category.name
                    )
                }
            }
    }

}
