/*
 * Keeps running keyboard usage counts for one session in an immutable KeyboardStatisticsDump. Each
 * update swaps in a copy with some fields advanced. Counts arrive two ways: direct calls from the
 * input pipeline (onEvent and pickSuggestionManually), and local broadcasts whose "event" extra
 * the receiver routes to private counters. Broadcast counts are only recorded between onCreate and
 * onDestroy. Every method that writes the dump is @Synchronized on this instance, so updates from
 * both paths do not overwrite each other.
 */
package com.velralia.app

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.android.inputmethod.event.Event
import com.android.inputmethod.latin.SuggestedWords
import com.velralia.core.analytics.KeyboardStatisticsDump

internal class KeyboardAnalyticsService(private val localBroadcastManager: LocalBroadcastManager){
    /**
     * Never changed in place; each write replaces it with a copy, inside a synchronized method.
     */
    private var sessionStatisticsDump = KeyboardStatisticsDump()

    private val broadcastReceiverActionAnalytics: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A missing or unrecognised "event" value matches no branch and is ignored.
            when (intent.getStringExtra("event")) {
                "backspace_pressed" -> {
                    // If the extra is absent, zero deleted symbols are added.
                    backspacePressed(intent.getIntExtra("length_to_delete", 0))
                }
                "commit_typed_word" -> {
                    commitTypedWord()
                }
                "commit_autocorrection" -> {
                    commitAutocorrection()
                }
                "revert_autocorrection_commit" -> {
                    revertAutocorrectionCommit()
                }
            }
        }
    }

    fun onCreate() {
        localBroadcastManager.registerReceiver(
            broadcastReceiverActionAnalytics,
            INTENT_FILTER
        )
    }

    fun onDestroy() {
        localBroadcastManager.unregisterReceiver(broadcastReceiverActionAnalytics)
    }

    @Synchronized
    fun pickSuggestionManually(
        suggestions: SuggestedWords,
        suggestionInfo: SuggestedWords.SuggestedWordInfo
    ) {
        val selectedWord = suggestionInfo.word

        val originalWord = getOriginalWord(suggestions)

        // With no typed entry the source length is 0, so the whole selected word counts as diff.
        // Example: typed "helo" and picked "hello" adds 4 to source, 1 to diff and 5 to symbols.
        val originalWordLength = originalWord?.length ?: 0

        sessionStatisticsDump = sessionStatisticsDump.copy(
            selectedPredictionsCount = sessionStatisticsDump.selectedPredictionsCount + 1,
            lengthOfPredictionSource = sessionStatisticsDump.lengthOfPredictionSource + originalWordLength,
            lengthOfPredictionDiff = sessionStatisticsDump.lengthOfPredictionDiff + (selectedWord.length - originalWordLength),
            symbolsCount = sessionStatisticsDump.symbolsCount + (selectedWord.length)
        )
    }

    private fun getOriginalWord(suggestions: SuggestedWords): String? {
        // Scans in list order and returns the first entry of kind KIND_TYPED, or null if there is
        // none.
        for (i in 0 until suggestions.size()) {
            val suggestionInfo: SuggestedWords.SuggestedWordInfo = suggestions.getInfo(i)

            if (suggestionInfo.isKindOf(SuggestedWords.SuggestedWordInfo.KIND_TYPED)) {
                return suggestionInfo.word
            }
        }

        return null
    }


    @Synchronized
    fun onEvent(event: Event) {
        // Adds one symbol for each non-functional key event, except a newline code point.
        if (!event.isFunctionalKeyEvent && event.mCodePoint != '\n'.code){
            sessionStatisticsDump = sessionStatisticsDump.copy(
                symbolsCount = sessionStatisticsDump.symbolsCount + (1)
            )
        }
    }

    @Synchronized
    private fun commitTypedWord() {
        sessionStatisticsDump = sessionStatisticsDump.copy(
            wordsCount = sessionStatisticsDump.wordsCount + 1
        )
    }

    @Synchronized
    private fun commitAutocorrection() {
        sessionStatisticsDump = sessionStatisticsDump.copy(
            autocorrectionsCount = sessionStatisticsDump.autocorrectionsCount + 1
        )
    }

    @Synchronized
    private fun revertAutocorrectionCommit() {
        sessionStatisticsDump = sessionStatisticsDump.copy(
            canceledAutocorrectionsCount = sessionStatisticsDump.canceledAutocorrectionsCount + 1
        )
    }

    @Synchronized
    private fun backspacePressed(lengthToDelete: Int) {
        sessionStatisticsDump = sessionStatisticsDump.copy(
            deletedSymbolsCount = sessionStatisticsDump.deletedSymbolsCount + lengthToDelete
        )
    }

    companion object {
        /**
         * Only local broadcasts with this action reach the receiver.
         */
        private val INTENT_FILTER = IntentFilter("com.velralia.latinime.action.STATS_UTILS_ANALYTICS")
    }
}
