/*
 * Drives a sticker search screen. Text passed to onQueryTextChange lands in a query state flow
 * collected with collectLatest, so a newer query cancels the handling still running for the older
 * one. A non-empty query starts a hashtag lookup and two sticker lookups in parallel on an IO
 * scope, merges the stickers and publishes both lists to state flows. A null or empty query clears
 * the stickers and shows categories in the hashtag list instead. Launch parameters decide whether
 * animated stickers are dropped and which suggestion, with its emojis, is left out, and a startup
 * query is announced through an event channel.
 */
package com.velralia.core

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.velralia.core.data.Hashtag
import com.velralia.core.data.Sticker
import com.velralia.core.data.repository.CategoryRepository
import com.velralia.core.data.repository.EmojiSuggestionsRepository
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.StickerRepository
import com.velralia.core.data.repository.SuggestionRepository
import com.velralia.core.monetization.BillingRepository
import java.util.Locale
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.closestDI
import org.kodein.di.factory
import org.kodein.di.instance

class StickerSearchViewModel(
    context: Context,
    private val params: StickerSearchViewModelParams,
    repositoryBilling: BillingRepository
) : ViewModel(), DIAware {

    /**
     * Resolved from the context, this container backs the lazily injected repositories below, so
     * none of them is looked up until first use.
     */
    override val di: DI by closestDI(context)

    private val repositorySuggestion: SuggestionRepository by instance()
    private val repositoryCategory: CategoryRepository by instance()
    private val repositorySticker: StickerRepository by instance()
    private val repositoryEmojiSuggestion: EmojiSuggestionsRepository by instance()
    private val repositoryFace: FaceRepository by instance()

    /**
     * Under a SupervisorJob, one failing async lookup does not cancel its sibling lookups in the
     * same scope; onCleared cancels this job, since the scope is not tied to viewModelScope.
     */
    private val coroutineContext: CompletableJob = SupervisorJob()
    private val coroutineScope = CoroutineScope(coroutineContext + Dispatchers.IO)

    private val stickersMutableStateFlow = MutableStateFlow<List<Sticker>>(emptyList())
    val stickersStateFlow = stickersMutableStateFlow as StateFlow<List<Sticker>>

    private val hashtagsMutableStateFlow = MutableStateFlow<List<Hashtag>>(emptyList())
    val hashtagsStateFlow = hashtagsMutableStateFlow as StateFlow<List<Hashtag>>

    /**
     * With a null initial value and Lazily sharing, this stays null until the first subscriber
     * arrives and the repository then emits.
     */
    val stickerNoResultsStateFlow = repositorySticker.stickerNoResultFlow.stateIn(viewModelScope, SharingStarted.Lazily, null)

    val hasPremiumSubscriptionFlow: Flow<Boolean> = repositoryBilling.hasPremiumStateFlow

    /**
     * SELECT mode drops stickers whose emoji is animated, while SHARE mode passes the list through
     * unchanged.
     */
    private val filterAnimatedStickersIfSelecting: (List<Sticker>) -> List<Sticker> = { stickers ->
        when (params.operationMode) {
            StickerClickOperationMode.SHARE -> stickers
            StickerClickOperationMode.SELECT -> stickers.filter { !it.emoji.isAnimated }
        }
    }

    /**
     * Set to false as soon as a query search begins, before its results arrive, and back to true
     * for a null or empty query.
     */
    var isHashtagsDisplayed = true
        private set

    /**
     * The unlimited buffer lets trySend in init succeed before any collector exists; receiveAsFlow
     * hands each event to only one collector.
     */
    private val eventsChannel = Channel<Event>(Channel.UNLIMITED)

    val eventsFlow: Flow<Event>
        get() = eventsChannel.receiveAsFlow()

    /**
     * Seeded with the startup query, so the collector in init searches for it right away without a
     * text change.
     */
    private val queryMutableStateFlow = MutableStateFlow(params.startupSearchQuery)

    init {
        params.startupSearchQuery?.let { startupSearchQuery ->
            eventsChannel.trySend(Event.SetStartupSearchQuery(startupSearchQuery))
        }

        viewModelScope.launch {
            queryMutableStateFlow.collectLatest { query ->
                if (query != null && query.isNotEmpty()) {
                    createSuggestionsWithQueryObservable(query)
                } else {
                    isHashtagsDisplayed = true
                    stickersMutableStateFlow.value = listOf()
                    createSuggestionsObservableForEmptyQuery()
                }
            }
        }
    }

    override fun onCleared() {
        super.onCleared()

        coroutineContext.cancel()
    }

    fun onQueryTextChange(newText: String?) {
        queryMutableStateFlow.value = newText
    }

    private suspend fun createSuggestionsWithQueryObservable(query: String) {
        isHashtagsDisplayed = false

        val locale = Locale.getDefault()

        // Only a hashtag whose name equals the ignored suggestion exactly is removed.
        val hashtagsDeferred = coroutineScope.async {
            repositorySuggestion
                .getHashtagsWithQueryFlow(query, locale)
                .first()
                .let { hashtags ->
                    if (params.ignoreSuggestion != null) {
                        hashtags.filter { hashtag -> hashtag.name != params.ignoreSuggestion }
                    } else {
                        hashtags
                    }
                }
        }

        // These ids are gathered before the two sticker lookups start, because both of them filter
        // against this set.
        val ignoreEmojisIds: Set<String> = if (params.ignoreSuggestion != null) {
            val faces = repositoryFace.activeFacesFlow.first()

            repositoryEmojiSuggestion
                .getMemojisAndFriendmojis(
                    locale,
                    faces.faceMyself,
                    faces.faceFriend,
                    params.ignoreSuggestion
                )
                .map { emoji -> emoji.id }
                .toSet()
        } else {
            setOf()
        }

        val tfIdfStickersDeferred = coroutineScope.async {
            repositorySticker
                .getStickersForSearchQueryFlow(locale, query)
                .first()
                .filterOutIgnoredEmojis(ignoreEmojisIds)
        }

        val suggestionStickersDeferred = coroutineScope.async {
            repositorySticker
                .getStickersForHashtagFlow(locale, query)
                .first()
                .filterOutIgnoredEmojis(ignoreEmojisIds)
        }

        // If a lookup failed, its exception is rethrown at this await.
        val hashtags = hashtagsDeferred.await()
        val tfIdfStickers = tfIdfStickersDeferred.await()
        val suggestionStickers = suggestionStickersDeferred.await()

        // tfIdf stickers come first and the first copy of each emoji id is kept: [A, B] plus [B,
        // C] gives [A, B, C].
        val stickers = (tfIdfStickers + suggestionStickers)
            .distinctBy { it.emoji.id }

        // Stickers are published before hashtags, so a collector may briefly see new stickers
        // paired with old hashtags.
        stickersMutableStateFlow.value = filterAnimatedStickersIfSelecting(stickers)
        hashtagsMutableStateFlow.value = hashtags
    }

    private suspend fun createSuggestionsObservableForEmptyQuery() {
        val locale = Locale.getDefault()

        // Categories are written to the hashtag flow; the caller has already cleared the sticker
        // list.
        repositoryCategory
            .getCategories(locale)
            .let { category ->
                hashtagsMutableStateFlow.value = category
            }
    }

    private fun List<Sticker>.filterOutIgnoredEmojis(ignoreEmojisIds: Set<String>): List<Sticker> {
        // With an empty set, the same list is returned without copying.
        return if (ignoreEmojisIds.isEmpty()) {
            this
        } else {
            filter { sticker ->
                !ignoreEmojisIds.contains(sticker.emoji.id)
            }
        }
    }

    /**
     * Supplies the launch parameters to a Kodein factory, which builds the ViewModel with its
     * context and billing repository.
     */
    class Factory(
        di: DI,
        private val startupSearchQuery: String?,
        private val ignoreSuggestion: String?,
        private val operationMode: StickerClickOperationMode
    ) : ViewModelProvider.Factory {

        /**
         * Resolved lazily from the given DI, this binding maps one params value to a new ViewModel
         * each time it is called.
         */
        private val factory: (StickerSearchViewModelParams) -> StickerSearchViewModel by di.factory()

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return factory(
                StickerSearchViewModelParams(startupSearchQuery, ignoreSuggestion, operationMode)
            ) as T
        }
    }

    /**
     * One-off UI commands; the only one sent asks the UI to show the startup query in its search
     * field.
     */
    sealed class Event {
        data class SetStartupSearchQuery(val query: String) : Event()
    }
}
