/*
 * Decides which banners should be shown, using stored profile flags, the keyboard state and which
 * messaging apps are installed. isAllBannerAllowed runs the per-banner check over every banner
 * value.
 */
package com.velralia.app.utils

import android.content.Context

import com.velralia.app.BannerEnum
import com.velralia.core.ProfileStorage
import com.velralia.core.data.ShareTargetPackageName
import com.velralia.core.utils.PackageUtils

object BannersUtils {
    fun isAllBannerAllowed(context: Context, profileStorage: ProfileStorage): Boolean {
        // True only when isBannerVisible returns false for every BannerEnum value.
        return BannerEnum.values().none { be -> isBannerVisible(context, be, profileStorage) }
    }

    fun isBannerVisible(
        context: Context,
        be: BannerEnum,
        profileStorage: ProfileStorage
    ): Boolean {
        // All three package lookups run on every call, even for banners that never read them.
        val isWhatsAppInstalled =
            PackageUtils.isPackageInstalled(ShareTargetPackageName.WHATSAPP.packageName, context.packageManager)
        val isTelegramInstalled =
            PackageUtils.isPackageInstalled(ShareTargetPackageName.TELEGRAM.packageName, context.packageManager)
        val isXTelegramInstalled =
            PackageUtils.isPackageInstalled(ShareTargetPackageName.TELEGRAM_X.packageName, context.packageManager)

        // With no else branch, every BannerEnum value needs a case here. Most cases negate a
        // profile flag, so the banner shows until that flag is set.
        return when (be) {
            BannerEnum.INVITE_YOUR_FRIENDS -> !profileStorage.isAppSharedOnce
            // This banner is never shown.
            BannerEnum.SHARE_STICKER -> false
            BannerEnum.INSTALL_KEYBOARD -> !KeyboardUtils.isKeyboardEnabled(context)
            BannerEnum.SHOW_CONSTRUCTOR -> !profileStorage.isConstructorDisplayedOnce
            // Shown only if at least one of the three share targets is installed and the export
            // banner has not yet been clicked.
            BannerEnum.EXPORT_STICKER_PACK -> {
                (isWhatsAppInstalled || isTelegramInstalled || isXTelegramInstalled) && !profileStorage.isExportStickerpackBannerClickedOnce
            }
        }
    }
}
