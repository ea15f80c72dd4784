package com.velralia.mira

/**
 * Same values as MirrorAnalyticsKeyboardStickerSharedSource: CATEGORY is reported as "hashtag".
 */
enum class MiraKeyboardStickerSharedSource(val value: String) {
    TOOLBAR("toolbar"),
    GRID("grid"),
    PREDICTION("prediction"),
    SEARCH("search"),
    SEARCH_STRING("search_string"),
    CATEGORY("hashtag"),
    KEYWORD("keyword")
}
