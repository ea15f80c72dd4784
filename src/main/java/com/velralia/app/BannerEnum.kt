/*
 * Ties each banner kind to its layout resource; BannerEnumFactory relies on these ids to map a
 * layout back to its banner.
 */
package com.velralia.app

import androidx.annotation.LayoutRes

enum class BannerEnum(@LayoutRes val layoutResId: Int) {
    EXPORT_STICKER_PACK(R.layout.view_export_sticker_pack),
    INSTALL_KEYBOARD(R.layout.view_install_keyboard),
    SHARE_STICKER(R.layout.view_share_sticker),
    SHOW_CONSTRUCTOR(R.layout.view_upgrade_your_face),
    INVITE_YOUR_FRIENDS(R.layout.view_invite_your_friends)
}
