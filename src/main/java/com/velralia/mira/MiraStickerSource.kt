/*
 * Sticker origins with string keys; several add an app_ prefix, so MEMOJI is app_memoji and
 * WHATSAPP is whatsapp_packs.
 */
package com.velralia.mira

enum class MiraStickerSource(val value: String) {
    MEMOJI("app_memoji"),
    FRIENDMOJI("app_friendmoji"),
    SEARCH("app_search"),
    ONBOARDING("app_onboarding"),
    WHATSAPP("whatsapp_packs"),
    STICKER_CONSTRUCTOR("sticker_constructor"),
    LOCAL_ONBOARDING_NOTIFICATION("local_onboarding_notification"),
    DECIDE_WHEEL("decide_wheel")
}
