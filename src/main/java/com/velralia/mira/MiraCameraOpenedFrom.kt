/*
 * Places the camera can be opened from, each mapped to a string key in value.
 */
package com.velralia.mira

enum class MiraCameraOpenedFrom(val value: String) {
    /**
     * Keys do not follow the constant names strictly: CONSTRUCTOR is app_constructor and
     * ONBOARDING is app_onboarding, while IMESSAGE_ONBOARDING has no app_ prefix.
     */
    CONSTRUCTOR("app_constructor"),
    STICKERS("app_stickers"),
    APP_FACEPICKER("app_facepicker"),
    APP_FRIENDMOJI_CONTACTS("app_friendmoji_contacts"),
    APP_FRIENDMOJI_FACES("app_friendmoji_faces"),
    APP_FRIENDMOJI_BANNER("app_friendmoji_banner"),
    APP_SHARE_STICKER("app_share_sticker"),
    IMESSAGE_FACEPICKER("imessage_facepicker"),
    IMESSAGE_FRIENDMOJI("imessage_friendmoji"),
    IMESSAGE_ONBOARDING("imessage_onboarding"),
    GET_STICKERS_BANNER("get_stickers_banner"),
    ONBOARDING("app_onboarding")
}
