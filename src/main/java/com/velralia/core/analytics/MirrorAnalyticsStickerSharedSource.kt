/*
 * Names where a sticker was shared from, each carrying a fixed string that need not match its
 * name: CATEGORY carries app_hashtag.
 */
package com.velralia.core.analytics

enum class MirrorAnalyticsStickerSharedSource(val value: String) {

    MEMOJI("app_memoji"),

    FRIENDMOJI("app_friendmoji"),

    SEARCH("app_search"),

    CATEGORY("app_hashtag"),

    SUGGESTION("app_suggestion"),

    ONBOARDING("app_onboarding"),

    BUTTON("button"),

    STICKER_BUBBLE("sticker_bubble"),

    WHATSAPP("whatsapp_packs"),

    STICKER_CONSTRUCTOR("sticker_constructor")

}
