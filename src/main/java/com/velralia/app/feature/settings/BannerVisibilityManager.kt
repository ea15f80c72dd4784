/*
 * Decides which settings banners to show, based on profile flags, the keyboard repository and
 * which messaging apps are installed. isBannerVisible answers for one banner, and hasVisibleBanner
 * asks it about each constant in declaration order until one is visible.
 */
package com.velralia.app.feature.settings

import com.velralia.core.ApplicationContext
import com.velralia.core.ProfileStorage
import com.velralia.core.data.ShareTargetPackageName
import com.velralia.core.data.repository.KeyboardMetadataRepository
import com.velralia.core.utils.PackageUtils

class BannerVisibilityManager(
    private val context: ApplicationContext,
    private val profileStorage: ProfileStorage,
    private val repositoryKeyboardMetadata: KeyboardMetadataRepository
) {

    /**
     * The three package checks run on every call, whatever banner is asked about, so
     * hasVisibleBanner may query the package manager up to fifteen times.
     */
    fun isBannerVisible(enum: BannerEnum): Boolean {
        val isWhatsappInstalled =
            PackageUtils.isPackageInstalled(ShareTargetPackageName.WHATSAPP.packageName, context.packageManager)
        val isTelegramInstalled =
            PackageUtils.isPackageInstalled(ShareTargetPackageName.TELEGRAM.packageName, context.packageManager)
        val isTelegramXInstalled =
            PackageUtils.isPackageInstalled(ShareTargetPackageName.TELEGRAM_X.packageName, context.packageManager)
        return when (enum) {

            BannerEnum.INVITE_YOUR_FRIENDS -> !profileStorage.isAppSharedOnce
            // Needs at least one of WhatsApp, Telegram or Telegram X installed, and the export
            // banner not yet clicked.
            BannerEnum.EXPORT_STICKER_PACK -> (isWhatsappInstalled || isTelegramInstalled || isTelegramXInstalled) && !profileStorage.isExportStickerpackBannerClickedOnce
            BannerEnum.INSTALL_KEYBOARD -> !repositoryKeyboardMetadata.isKeyboardEnabled()
            // Never shown, so it never makes hasVisibleBanner true.
            BannerEnum.SHARE_STICKER -> false
            BannerEnum.SHOW_CONSTRUCTOR -> !profileStorage.isConstructorDisplayedOnce
        }
    }

    fun hasVisibleBanner(): Boolean {
        return BannerEnum.values().firstOrNull { isBannerVisible(it) } != null
    }
}
