/*
 * Maps each settings banner to its MiraBannerType counterpart.
 */
package com.velralia.app.feature.settings

import com.velralia.mira.MiraBannerType

val BannerEnum.mira: MiraBannerType
    get() {
        // Because this when is an expression over the enum, it must be exhaustive, so a new
        // BannerEnum constant needs a branch here to compile.
        return when (this) {
            BannerEnum.EXPORT_STICKER_PACK -> MiraBannerType.STICKER_PACK_BANNER_TYPE
            BannerEnum.INSTALL_KEYBOARD -> MiraBannerType.INSTALL_KEYBOARD_BANNER_TYPE
            BannerEnum.SHARE_STICKER -> MiraBannerType.SEND_STICKER_BANNER_TYPE
            BannerEnum.SHOW_CONSTRUCTOR -> MiraBannerType.UPGRADE_FACE_BANNER_TYPE
            BannerEnum.INVITE_YOUR_FRIENDS -> MiraBannerType.INVITE_FRIENDS_BANNER_TYPE
        }
    }
