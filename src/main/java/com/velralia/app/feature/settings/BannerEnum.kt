/*
 * Lists the banners that can appear on the settings screen, each tied to the layout resource that
 * is inflated to show it.
 */
package com.velralia.app.feature.settings

import androidx.annotation.LayoutRes
import com.velralia.app.R

enum class BannerEnum(@LayoutRes val layoutResId: Int) {
    EXPORT_STICKER_PACK(R.layout.view_export_sticker_pack),
    INSTALL_KEYBOARD(R.layout.view_install_keyboard),
    SHARE_STICKER(R.layout.view_share_sticker),
    SHOW_CONSTRUCTOR(R.layout.view_upgrade_your_face),
    INVITE_YOUR_FRIENDS(R.layout.view_invite_your_friends)
}
