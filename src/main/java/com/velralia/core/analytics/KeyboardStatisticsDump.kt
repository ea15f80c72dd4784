/*
 * Immutable snapshot of keyboard usage counters; every field defaults to zero, so a dump can be
 * built with no arguments.
 */
package com.velralia.core.analytics

data class KeyboardStatisticsDump(
    val symbolsCount: Int = 0,
    val wordsCount: Int = 0,
    val deletedSymbolsCount: Int = 0,
    val selectedPredictionsCount: Int = 0,
    val lengthOfPredictionDiff: Int = 0,
    val lengthOfPredictionSource: Int = 0,
    val autocorrectionsCount: Int = 0,
    val canceledAutocorrectionsCount: Int = 0
)
