/*
 * Banner kinds, each carrying a lowercase string key in value; STICKER_PACK_BANNER_TYPE is
 * stickerpack_export.
 */
package com.velralia.mira

enum class MiraBannerType(val value: String) {
    INSTALL_KEYBOARD_BANNER_TYPE("install_keyboard"),
    SEND_STICKER_BANNER_TYPE("send_sticker"),
    INVITE_FRIENDS_BANNER_TYPE("invite_friends"),
    UPGRADE_FACE_BANNER_TYPE("upgrade_face"),
    STICKER_PACK_BANNER_TYPE("stickerpack_export")
}
