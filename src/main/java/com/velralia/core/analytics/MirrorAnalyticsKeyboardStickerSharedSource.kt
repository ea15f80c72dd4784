/*
 * Ways a keyboard sticker was shared; note CATEGORY reports the string "hashtag".
 */
package com.velralia.core.analytics

enum class MirrorAnalyticsKeyboardStickerSharedSource(val value: String) {
    TOOLBAR("toolbar"),
    GRID("grid"),
    PREDICTION("prediction"),
    SEARCH("search"),
    SEARCH_STRING("search_string"),
    CATEGORY("hashtag"),
    KEYWORD("keyword")
}
