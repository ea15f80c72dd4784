/*
 * Backs a sticker search screen: each change of query text cancels the job of the previous query
 * and starts a new one on the IO dispatcher, which posts matching stickers, hashtags and a
 * fallback sticker to LiveData. An empty or null query clears the stickers and shows categories in
 * the hashtag list instead. The nested Factory builds instances through Kodein from the startup
 * query and operation mode, and premium status is exposed as a channel.
 */
package com.velralia.app.fragments.main.search

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import androidx.lifecycle.viewModelScope
import com.velralia.core.StickerClickOperationMode
import com.velralia.core.data.Hashtag
import com.velralia.core.data.Sticker
import com.velralia.core.data.repository.BillingService
import com.velralia.core.data.repository.CategoryRepository
import com.velralia.core.data.repository.StickerRepository
import com.velralia.core.data.repository.SuggestionRepository
import com.velralia.core.lifecycle.SingleLiveEvent

import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.produceIn
import kotlinx.coroutines.launch

import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.kodein
import org.kodein.di.generic.factory2
import org.kodein.di.generic.instance

class StickerSearchViewModel(
    context: Context,
    startupSearchQuery: String?,
    private val operationMode: StickerClickOperationMode,
    private val repositoryBilling: BillingService
) : ViewModel(), KodeinAware {

    class Factory(
        kodein: Kodein,
        private val startupSearchQuery: String?,
        private val operationMode: StickerClickOperationMode
    ) : ViewModelProvider.Factory {

        /**
         * Kodein binding that takes the startup query and operation mode and returns a new view
         * model.
         */
        private val factory: (String?, StickerClickOperationMode) -> StickerSearchViewModel by
            (kodein as KodeinAware)
            .factory2<String?, StickerClickOperationMode, StickerSearchViewModel>()

        @Suppress("unchecked_cast")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // modelClass is not checked, so this always yields a StickerSearchViewModel, cast
            // unchecked to T.
            return factory(startupSearchQuery, operationMode)  as T
        }
    }

    /* Kodein. */
    override val kodein by kodein(context)

    private val repositorySuggestion: SuggestionRepository by instance()

    private val repositoryCategory: CategoryRepository by instance()

    private val repositorySticker: StickerRepository by instance()

    /**
     * Applied after deduplication, so in SELECT mode an animated sticker is dropped even if it was
     * the only match for its emoji id.
     */
    private val filterAnimatedStickersIfSelecting:
            (List<@JvmSuppressWildcards Sticker>) -> List<@JvmSuppressWildcards Sticker> = {

        when (operationMode) {
            StickerClickOperationMode.SHARE -> it // If sticker picker is used for share all stickers.
            StickerClickOperationMode.SELECT -> it.filterNot { it.emoji.isAnimated } // If sticker picker is used for select don't keep animated stickers.
        }
    }

    /* Coroutines. */
    private val coroutineContext = SupervisorJob()

    /**
     * The SupervisorJob keeps one failed lookup from cancelling its siblings; since work runs on
     * IO, results are sent with postValue rather than setValue.
     */
    private val coroutineScope: CoroutineScope =
        CoroutineScope(coroutineContext + Dispatchers.IO)

    override fun onCleared() {
        super.onCleared()

        // Cancels every coroutine started on coroutineScope, including pending lookups, once the
        // view model is gone.
        coroutineContext.cancel()
    }

    /* Data */
    private val startupSearchQuerySingleLive: SingleLiveEvent<String> = SingleLiveEvent()

    val startupSearchQueryLive: LiveData<String> = startupSearchQuerySingleLive

    private val stickersMutableLive: MutableLiveData<List<Sticker>> = MutableLiveData()

    val stickersLive: LiveData<List<Sticker>> = stickersMutableLive

    private val hashtagsMutableLive: MutableLiveData<List<Hashtag>> = MutableLiveData()

    val hashtagsLive: LiveData<List<Hashtag>> = hashtagsMutableLive

    private val stickerNoResultsSingleLive: SingleLiveEvent<Sticker> = SingleLiveEvent()

    val stickerNoResultsLive: LiveData<Sticker> = stickerNoResultsSingleLive

    /**
     * Collects the billing flow for as long as viewModelScope lives, so readers get each premium
     * state change in order.
     */
    val hasPremiumSubscriptionReceiveChannel: ReceiveChannel<Boolean> =
        repositoryBilling.hasPremiumFlow.produceIn(viewModelScope)

    /* Query. */
    var isHashtagsDisplayed = true
        /**
         * Written inside the launched job, so it reflects the most recently started query, not the
         * text last typed.
         */
        private set

    /**
     * Holds the last text handled, so repeated notifications with the same value are ignored.
     */
    private var currentText: String? = null

    /* Suggestions observable. */
    private var jobCurrentQuery: Job? = null

    init {
        if (startupSearchQuery == null) {
            createSuggestionsObservableForEmptyQuery()
        } else {
            onQueryTextChange(startupSearchQuery)

            // Sent once so the view can fill its search field with the startup query.
            startupSearchQuerySingleLive.value = startupSearchQuery
        }
    }

    fun onQueryTextChange(newText: String?) {
        // For example, "cat" followed by "cat" does nothing the second time, and null while
        // currentText is still null also returns here.
        if (currentText == newText) {
            return
        }

        currentText = newText

        if (newText != null && newText.isNotEmpty()) {
            createSuggestionsWithQueryObservable(newText)
        } else {
            // Clears old results right away so stale stickers are not shown while categories load.
            stickersMutableLive.postValue(listOf())

            createSuggestionsObservableForEmptyQuery()
        }
    }

    private fun createSuggestionsWithQueryObservable(query: String) {
        jobCurrentQuery?.cancel()

        jobCurrentQuery = coroutineScope.launch {
            isHashtagsDisplayed = false

            val currentLocale = Locale.getDefault()

            // All four lookups start at once and each takes only the first value its flow emits.
            val hashtagsTask = coroutineScope.async {repositorySuggestion
                .getHashtagsWithQueryFlow(query, currentLocale)
                .first() }

            val stickersTfIdfTask = coroutineScope.async {repositorySticker
                .getStickersForSearchQueryFlow(currentLocale, query)
                .first() }

            val stickersSuggestionTask = coroutineScope.async {repositorySticker
                .getStickersForHashtagFlow(currentLocale, query)
                .first() }

            val stickerNoResultTask =  coroutineScope.async {repositorySticker
                .getStickerNoResultFlow(currentLocale)
                .first() }

            val hashtags = hashtagsTask.await()

            val tfIdfStickers = stickersTfIdfTask.await()

            val suggestionStickers = stickersSuggestionTask.await()

            // Text-match results come first, so when both lists hold the same emoji the text-match
            // sticker is kept.
            val suggestions = (tfIdfStickers + suggestionStickers)

            val resultSuggestions = HashSet<Any?>()

            // HashSet.add returns false for an id already seen, so only the first sticker per
            // emoji id survives: ids [3, 5] plus [5, 7] give [3, 5, 7].
            val suggestionsFilteredIds = suggestions.filterTo(ArrayList()) { resultSuggestions.add(it.emoji.id) }

            val filteredSuggestions = suggestionsFilteredIds.run(filterAnimatedStickersIfSelecting)

            val stickerForNoResult = stickerNoResultTask.await()

            // The three results are posted only after every lookup has finished, so the view gets
            // them together.
            stickersMutableLive.postValue(filteredSuggestions)
            hashtagsMutableLive.postValue(hashtags)
            stickerNoResultsSingleLive.postValue(stickerForNoResult)
        }
    }

    private fun createSuggestionsObservableForEmptyQuery() {
        jobCurrentQuery?.cancel()

        jobCurrentQuery = coroutineScope.launch {
            isHashtagsDisplayed = true

            // Categories are posted into the hashtag list, which is why isHashtagsDisplayed is
            // true for this path.
            val categories = repositoryCategory.getCategories(Locale.getDefault())

            hashtagsMutableLive.postValue(categories)
        }
    }
}
