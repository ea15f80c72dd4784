/*
 * Stand-in for Firebase Dynamic Links' link service, which can't run here: the served library makes
 * and resolves its links through Google Play services on the device and Google's servers. This one
 * makes the short form of a dynamic link, the links domain and prefix followed by one path segment
 * that holds the deep link itself (URL-safe Base64, so no store is needed to read it back), and
 * resolves such a link back to its deep link.
 */
package com.velralia.dynamiclinks

import android.app.Activity
import android.net.Uri
import android.util.Base64
import com.velralia.core.DynamicLinksService

class DynamicLinksStandIn(
    private val dynamicLinksDomain: String,
    private val dynamicLinksPrefix: String
) : DynamicLinksService {

    override suspend fun getDynamicLink(activity: Activity, uri: Uri): Uri? =
        uri.lastPathSegment?.let { Uri.parse(String(Base64.decode(it, LINK_SEGMENT))) }

    override suspend fun createDynamicLink(title: String, description: String, deeplinkUri: Uri, imageUri: Uri?): Uri? =
        Uri.Builder()
            .scheme("https")
            .authority(dynamicLinksDomain)
            .path(dynamicLinksPrefix)
            .appendPath(Base64.encodeToString(deeplinkUri.toString().toByteArray(), LINK_SEGMENT))
            .build()

    private companion object {
        const val LINK_SEGMENT = Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING
    }
}
