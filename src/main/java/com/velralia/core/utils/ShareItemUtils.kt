package com.velralia.core.utils

import android.app.Activity
import com.velralia.core.data.ShareItem
import com.velralia.core.data.ShareTargetPackageName
import com.velralia.core.data.Sticker

object ShareItemUtils {

    /**
     * The places a sticker can go: the app's own targets (the gallery, Instagram stories and the
     * profile and contact photos, each only when its app is installed) and every other app that
     * takes the sticker's image type, one item per package. Known targets come first in
     * [ShareTargetPackageName] order; the other apps keep the package manager's order.
     */
    fun sortedShareItems(activity: Activity, sticker: Sticker): List<ShareItem> {
        val packageManager = activity.packageManager

        fun isInstalled(target: ShareTargetPackageName) = PackageUtils.isPackageInstalled(target.packageName, packageManager)

        val shareItems = ArrayList<ShareItem>()
        shareItems.add(ShareItem.createMediaStoreShareItem())
        if (isInstalled(ShareTargetPackageName.INSTAGRAM)) {
            shareItems.add(ShareItem.createInstagramStoriesShareItem())
        }
        if (isInstalled(ShareTargetPackageName.WHATSAPP)) {
            shareItems.add(ShareItem.createWhatsAppProfileShareItem())
        }
        if (isInstalled(ShareTargetPackageName.WHATSAPP_FOR_BUSINESS)) {
            shareItems.add(ShareItem.createWhatsAppForBusinessProfileShareItem())
        }
        if (isInstalled(ShareTargetPackageName.CONTACT_PHOTO)) {
            shareItems.add(ShareItem.createContactPhotoShareItem())
        }

        val packageNames = shareItems.mapTo(HashSet()) { it.packageName }
        packageManager.queryIntentActivities(StickerShareUtils.shareStickerIntent(activity, sticker), 0)
            .map { ShareItem.createResolveInfoShareItem(it) }
            // The app itself isn't a place to share to; an app with several share activities
            // appears once.
            .filter { it.packageName != activity.packageName && packageNames.add(it.packageName) }
            .forEach { shareItems.add(it) }

        val knownPackageNames = ShareTargetPackageName.values().map { it.packageName }
        // sortedBy is stable, so apps that aren't known targets stay in their order at the end.
        return shareItems.sortedBy { shareItem ->
            knownPackageNames.indexOf(shareItem.packageName).takeIf { it >= 0 } ?: knownPackageNames.size
        }
    }
}
