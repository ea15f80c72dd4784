/*
 * Banner kinds, each paired with the string value reported for it in analytics.
 */
package com.velralia.core.analytics

enum class MirrorAnalyticsBannerType(val value: String) {
    INSTALL_KEYBOARD_BANNER_TYPE("install_keyboard"),
    SEND_STICKER_BANNER_TYPE("send_sticker"),
    INVITE_FRIENDS_BANNER_TYPE("invite_friends"),
    UPGRADE_FACE_BANNER_TYPE("upgrade_face"),
    STICKER_PACK_BANNER_TYPE("stickerpack_export"),
}
