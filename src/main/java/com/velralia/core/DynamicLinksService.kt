package com.velralia.core

import android.app.Activity
import android.net.Uri

/**
 * Short links to a page of the app, and the link behind such a link. Implemented by
 * app.dynamiclinks.FirebaseDynamicLinksService.
 */
interface DynamicLinksService {

    suspend fun getDynamicLink(activity: Activity, uri: Uri): Uri?

    /**
     * Null when no link could be made.
     */
    suspend fun createDynamicLink(
        title: String,
        description: String,
        deeplinkUri: Uri,
        imageUri: Uri?
    ): Uri?
}
