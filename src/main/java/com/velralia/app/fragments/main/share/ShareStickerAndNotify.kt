/*
 * Shares the view model's current sticker to the chosen target through serviceStickerShare, then
 * reports the outcome on the main thread through eventChannel. A success with a MEDIA_STORE target
 * marks the session as shared and posts a saved toast, while other targets get dismiss code 1. Any
 * throwable is caught, and a failed non-MEDIA_STORE share posts dismiss code 2.
 */
package com.velralia.app.fragments.main.share

import android.app.Activity
import com.velralia.app.R
import com.velralia.core.data.ShareItem
import com.velralia.core.data.ShareItemType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ShareViewModel.shareStickerAndNotify(activity: Activity, shareItem: ShareItem, hostPosition: Int) {
    try {
        val isAnimated = sticker.emoji.isAnimated
        // Animated stickers are shared as version 2 and static ones as version 1.
        val version = when(isAnimated) {
            true -> 2
            false -> 1
        }

        serviceStickerShare.shareStickerFromFragment(
            activity,
            shareItem.packageName,
            hostPosition,
            version,
            sticker,
            emojiSection,
            emojiPosition,
            source,
            whatsAppPackName,
            customText,
            categorySource,
            categoryId,
        )

        withContext(Dispatchers.Main) {
            if(shareItem.type == ShareItemType.MEDIA_STORE) {
                isSharedDuringSession = true
                eventChannel.send(ShareViewModel.ShowStickerSavedToastEvent())
            } else {
                eventChannel.send(ShareViewModel.DismissEvent(1))
            }
        }
    } catch (t: Throwable) {
        withContext(Dispatchers.Main) {
            when {
                // A SecurityException while saving to the media store shows a permission prompt
                // instead of the generic error.
                shareItem.type == ShareItemType.MEDIA_STORE && t is SecurityException -> {
                    managerSnackbar.showAllowPermissionSnackbar(R.string.snackbar_enable_permission_to_store_sticker_in_gallery)
                }
                else -> {
                    showError(t)
                }
            }

            if(shareItem.type != ShareItemType.MEDIA_STORE) {
                eventChannel.send(ShareViewModel.DismissEvent(2))
            }
        }
    }
}
