/*
 * Groups two nullable strings and a StickerClickOperationMode into one value.
 */
package com.velralia.core

data class StickerSearchViewModelParams(
    val startupSearchQuery: String?,
    val ignoreSuggestion: String?,
    val operationMode: StickerClickOperationMode,
)
