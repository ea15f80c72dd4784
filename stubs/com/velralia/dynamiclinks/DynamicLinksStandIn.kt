/*
 * Stand-in for Firebase Dynamic Links' link service, which can't run here: the served library makes
 * and resolves its links through Google Play services on the device and Google's servers. This one
 * makes the long form of a dynamic link from the parameters (the deep link and its preview image
 * as query parameters of the links domain and prefix) and resolves such a link back to its deep link.
 */
package com.velralia.dynamiclinks

import android.app.Activity
import android.net.Uri
import com.velralia.core.DynamicLinksService

class DynamicLinksStandIn(
    private val dynamicLinksDomain: String,
    private val dynamicLinksPrefix: String
) : DynamicLinksService {

    override suspend fun getDynamicLink(activity: Activity, uri: Uri): Uri? =
        uri.getQueryParameter("link")?.let(Uri::parse)

    override suspend fun createDynamicLink(title: String, description: String, deeplinkUri: Uri, imageUri: Uri?): Uri? =
        Uri.Builder()
            .scheme("https")
            .authority(dynamicLinksDomain)
            .path(dynamicLinksPrefix)
            .appendQueryParameter("link", deeplinkUri.toString())
            .apply { if (imageUri != null) appendQueryParameter("si", imageUri.toString()) }
            .build()
}
