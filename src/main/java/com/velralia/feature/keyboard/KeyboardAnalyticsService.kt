/*
 * Keeps running keyboard statistics for the session in one KeyboardStatisticsDump, replacing it
 * with an updated copy on every change instead of mutating it. Updates arrive two ways: direct
 * calls from the input code (manual suggestion picks and key events), and local broadcasts whose
 * "event" extra picks one of four private counters. Broadcasts reach the service only between
 * onCreate, which registers the receiver, and onDestroy, which unregisters it. Every update is
 * @Synchronized on the instance, so concurrent read-copy-replace steps cannot drop each other's
 * increments.
 */
package com.velralia.feature.keyboard

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.android.inputmethod.event.Event
import com.android.inputmethod.latin.SuggestedWords
import com.android.inputmethod.latin.SuggestedWords.SuggestedWordInfo
import com.velralia.core.analytics.KeyboardStatisticsDump

class KeyboardAnalyticsService(
    private val localBroadcastManager: LocalBroadcastManager,
) {

    /**
     * The only mutable state; each update reads it, copies it with one or more counters changed,
     * and assigns the copy back.
     */
    private var sessionStatisticsDump = KeyboardStatisticsDump()

    fun onCreate() {
        localBroadcastManager.registerReceiver(broadcastReceiverActionAnalytics, INTENT_FILTER)
    }

    fun onDestroy() {
        localBroadcastManager.unregisterReceiver(broadcastReceiverActionAnalytics)
    }

    @Synchronized
    fun pickSuggestionManually(suggestedWords: SuggestedWords, suggestionInfo: SuggestedWordInfo) {
        val word = suggestionInfo.getWord()
        val originalWord = getOriginalWord(suggestedWords)
        // With no typed word in the list the source length is 0, so the whole picked word counts
        // as the difference.
        val lengthOfPredictionSource = originalWord?.length ?: 0
        // Example: typed "hel" (3) and picked "hello" (5) adds 5 symbols, diff 2 and source 3;
        // picking a shorter word gives a negative diff.
        val predictionDiff = word.length - lengthOfPredictionSource
        sessionStatisticsDump = sessionStatisticsDump.copy(
            symbolsCount = sessionStatisticsDump.symbolsCount + word.length,
            selectedPredictionsCount = sessionStatisticsDump.selectedPredictionsCount + 1,
            lengthOfPredictionDiff = sessionStatisticsDump.lengthOfPredictionDiff + predictionDiff,
            lengthOfPredictionSource = sessionStatisticsDump.lengthOfPredictionSource + lengthOfPredictionSource,
        )
    }

    private fun getOriginalWord(suggestedWords: SuggestedWords): String? {
        // Scans in list order and returns the first typed-kind entry; an empty list or no match
        // gives null.
        for (i in 0 until suggestedWords.size()) {
            val info = suggestedWords.getInfo(i)
            // kind 0: the word as typed by the user
            if (info.isKindOf(0)) {
                return info.getWord()
            }
        }
        return null
    }

    @Synchronized
    fun onEvent(event: Event) {
        // 10 is the enter key code point
        if (!event.isFunctionalKeyEvent && event.mCodePoint != 10) {
            // Each key that is neither functional nor enter counts as exactly one symbol.
            sessionStatisticsDump =
                sessionStatisticsDump.copy(symbolsCount = sessionStatisticsDump.symbolsCount + 1)
        }
    }

    @Synchronized
    private fun commitTypedWord() {
        sessionStatisticsDump =
            sessionStatisticsDump.copy(wordsCount = sessionStatisticsDump.wordsCount + 1)
    }

    @Synchronized
    private fun commitAutocorrection() {
        sessionStatisticsDump =
            sessionStatisticsDump.copy(autocorrectionsCount = sessionStatisticsDump.autocorrectionsCount + 1)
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

    private val broadcastReceiverActionAnalytics: BroadcastReceiver = object : BroadcastReceiver() {
        @Suppress("IMPLICIT_CAST_TO_ANY")
        override fun onReceive(context: Context, intent: Intent) {
            // A missing "event" extra gives null, and it and any unknown value match no branch, so
            // the broadcast is ignored.
            when (intent.getStringExtra("event")) {
                "commit_typed_word" ->
                    commitTypedWord()
                "backspace_pressed" ->
                    backspacePressed(intent.getIntExtra("length_to_delete", 0))
                "commit_autocorrection" ->
                    commitAutocorrection()
                "revert_autocorrection_commit" ->
                    revertAutocorrectionCommit()
            }
        }
    }

    companion object {
        /**
         * Only broadcasts with this action reach the receiver.
         */
        private val INTENT_FILTER = IntentFilter("com.velralia.latinime.action.STATS_UTILS_ANALYTICS")
    }
}
