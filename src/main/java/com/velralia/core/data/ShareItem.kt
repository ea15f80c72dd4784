/*
 * Pairs a share type with a target package name. The companion factories build one item per
 * supported kind. One factory takes the package from a resolved activity. The others take fixed
 * names from ShareTargetPackageName.
 */
package com.velralia.core.data

import android.content.pm.ResolveInfo

data class ShareItem(
    val type: ShareItemType,
    val packageName: String
) {

    companion object {

        /**
         * The package belongs to the matched activity's application, so an item built here carries
         * a real installed package name.
         */
        fun createResolveInfoShareItem(resolveInfo: ResolveInfo): ShareItem {
            return ShareItem(
                type = ShareItemType.RESOLVE_INFO,
                packageName = resolveInfo.activityInfo.packageName
            )
        }

        /**
         * This factory and each one below pair a type with the ShareTargetPackageName entry of the
         * same name, so the two never disagree.
         */
        fun createMediaStoreShareItem(): ShareItem {
            return ShareItem(
                type = ShareItemType.MEDIA_STORE,
                packageName = ShareTargetPackageName.MEDIA_STORE.packageName
            )
        }

        fun createInstagramStoriesShareItem(): ShareItem {
            return ShareItem(
                type = ShareItemType.INSTAGRAM_STORIES,
                packageName = ShareTargetPackageName.INSTAGRAM_STORIES.packageName
            )
        }

        fun createWhatsAppProfileShareItem(): ShareItem {
            return ShareItem(
                type = ShareItemType.WHATSAPP_PROFILE,
                packageName = ShareTargetPackageName.WHATSAPP_PROFILE.packageName
            )
        }

        fun createWhatsAppForBusinessProfileShareItem(): ShareItem {
            return ShareItem(
                type = ShareItemType.WHATSAPP_FOR_BUSINESS_PROFILE,
                packageName = ShareTargetPackageName.WHATSAPP_FOR_BUSINESS_PROFILE.packageName
            )
        }

        fun createContactPhotoShareItem(): ShareItem {
            return ShareItem(
                type = ShareItemType.CONTACT_PHOTO,
                packageName = ShareTargetPackageName.CONTACT_PHOTO.packageName
            )
        }
    }

}
