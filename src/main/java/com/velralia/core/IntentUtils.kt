package com.velralia.core

import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.net.Uri
import android.provider.Settings
import com.velralia.core.data.Sticker
import java.io.File

object IntentUtils {

    /**
     * Extras of a sticker click, read back by the share screens (StickerShareArguments keys).
     */
    private const val EXTRA_STICKER = "com.velralia.core.StickerShareArguments.STICKER"
    private const val EXTRA_SECTION = "com.velralia.core.StickerShareArguments.SECTION"
    private const val EXTRA_POSITION_IN_SECTION = "com.velralia.core.StickerShareArguments.POSITION_IN_SECTION"
    private const val EXTRA_TOUCH_POINT = "com.velralia.core.StickerShareArguments.TOUCH_POINT"

    /**
     * The app's own deep link scheme, the one MainNavigationInteractor matches.
     */
    private const val DEFAULT_DEEPLINK_SCHEME = "mirror"

    /**
     * The result intent a sticker grid hands to its parent when a sticker is tapped.
     */
    fun createClickIntent(section: Int, positionInSection: Int, touchPoint: Point, sticker: Sticker): Intent =
        Intent()
            .putExtra(EXTRA_STICKER, sticker)
            .putExtra(EXTRA_SECTION, section)
            .putExtra(EXTRA_POSITION_IN_SECTION, positionInSection)
            .putExtra(EXTRA_TOUCH_POINT, touchPoint)

    /**
     * Opens [uri] in a browser or another app that views it.
     */
    fun createOpenUriInExternalBrowserIntent(uri: Uri): Intent =
        Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

    /**
     * The system screen with this app's details, where the user can grant permissions.
     */
    fun createShowApplicationSystemSettingsIntent(context: Context): Intent =
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

    /**
     * The broadcast that makes a saved file show up in gallery apps.
     */
    @Suppress("DEPRECATION")
    fun createMediaScannerScanFileIntent(file: File): Intent =
        Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file))

    /**
     * Shares an image (a content Uri) with any app that takes one.
     */
    fun createShareBitmapUriIntent(uri: Uri): Intent =
        Intent(Intent.ACTION_SEND)
            .setType("image/*")
            .putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

    /**
     * The "purchase/keyboard" deep link: the keyboard (a service) opens the paywall in the app.
     */
    fun createOpenMonetizationOnboardingFromKeyboardDeeplink(deeplinkScheme: String = DEFAULT_DEEPLINK_SCHEME): Intent =
        Intent(Intent.ACTION_VIEW, Uri.parse("$deeplinkScheme://purchase/keyboard"))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
}
