/*
 * Implements ShareItemRepository by working out an icon and a caption for a ShareItem from its
 * type, using either bundled resources or PackageManager data of installed apps. Both lookups are
 * wrapped in deferred Rx sources, so the work runs only when subscribed. A missing app's icon is
 * replaced by a blank bitmap, while any caption failure becomes an empty Maybe.
 */
package com.velralia.app.data.repositories

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

import com.velralia.app.R
import com.velralia.core.data.ShareItem
import com.velralia.core.data.ShareItemType
import com.velralia.core.data.ShareTargetPackageName
import com.velralia.core.data.repository.ShareItemRepository
import com.velralia.core.extension.createBitmapDrawable

import io.reactivex.Maybe
import io.reactivex.Single

class ShareItemRepositoryApplication(private val context: Context): ShareItemRepository {

    private val packageManager: PackageManager = context.packageManager
    private val resources: Resources = context.resources

    /**
     * MEDIA_STORE and INSTAGRAM_STORIES use bundled drawables. RESOLVE_INFO and CONTACT_PHOTO use
     * the item's own packageName, while both WhatsApp profile types ignore it and use the fixed
     * WhatsApp package names.
     */
    private fun getIcon(shareItem: ShareItem): Drawable {
        when (shareItem.type) {
            ShareItemType.MEDIA_STORE -> {
                return resources.createBitmapDrawable(R.drawable.ic_share_media_store)
            }

            ShareItemType.RESOLVE_INFO -> {
                return getApplicationIconDrawable(shareItem.packageName)
            }

            ShareItemType.WHATSAPP_PROFILE -> {
                return getApplicationIconDrawable(ShareTargetPackageName.WHATSAPP.packageName)
            }

            ShareItemType.WHATSAPP_FOR_BUSINESS_PROFILE -> {
                return getApplicationIconDrawable(ShareTargetPackageName.WHATSAPP_FOR_BUSINESS.packageName)
            }

            ShareItemType.CONTACT_PHOTO -> {
                return getApplicationIconDrawable(shareItem.packageName)
            }

            ShareItemType.INSTAGRAM_STORIES -> {
                return resources.createBitmapDrawable(R.drawable.instagram_stories_avatar)
            }
        }
    }

    // Falls back to a blank 1x1 bitmap when the icon can't be loaded
    private fun getApplicationIconDrawable(packageName: String?): Drawable {
        // Catching Throwable also covers PackageManager.NameNotFoundException when the package
        // isn't installed.
        return try {
            packageManager.getApplicationIcon(packageName)
        } catch (e: Throwable) {
            BitmapDrawable(context.resources, Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))
        }
    }

    /**
     * defer calls getIcon at subscription rather than at call time, and anything getIcon throws
     * reaches the subscriber as an error.
     */
    override fun getIconSingle(shareItem: ShareItem): Single<Drawable> {
        return Single.defer { Single.just(getIcon(shareItem)) }
    }

    private fun getCaption(shareItem: ShareItem): CharSequence? {
        when (shareItem.type) {
            ShareItemType.MEDIA_STORE -> {
                return context.getString(R.string.save_to_camera_roll)
            }

            ShareItemType.RESOLVE_INFO -> {
                // The !! throws on a null packageName, and getApplicationInfo throws for an
                // uninstalled package; getCaptionMaybe turns both into an empty result.
                return packageManager.getApplicationLabel(packageManager.getApplicationInfo(shareItem.packageName!!, PackageManager.GET_META_DATA))
            }

            ShareItemType.WHATSAPP_PROFILE -> {
                return context.getString(R.string.whatsapp_profile)
            }

            ShareItemType.WHATSAPP_FOR_BUSINESS_PROFILE -> {
                return context.getString(R.string.whatsapp_business_profile)
            }

            ShareItemType.CONTACT_PHOTO -> {
                return packageManager.getApplicationLabel(packageManager.getApplicationInfo(shareItem.packageName!!, PackageManager.GET_META_DATA))
            }

            ShareItemType.INSTAGRAM_STORIES -> {
                return context.getString(R.string.instagram_stories_title)
            }
        }
    }

    /**
     * Both a null caption and any exception end as empty, so subscribers never get an error and
     * can't tell a missing app from an absent caption.
     */
    override fun getCaptionMaybe(shareItem: ShareItem): Maybe<CharSequence> {
        return Maybe.defer {
            try {
                val caption = getCaption(shareItem)
                if (caption == null) Maybe.empty()
                else Maybe.just(caption)
            } catch (e: Throwable) {
                Maybe.empty()
            }
        }
    }

}
