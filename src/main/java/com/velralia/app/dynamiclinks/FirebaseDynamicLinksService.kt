package com.velralia.app.dynamiclinks

import android.app.Activity
import android.net.Uri
import com.google.firebase.dynamiclinks.DynamicLink
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.velralia.app.R
import com.velralia.core.ApplicationContext
import com.velralia.core.DynamicLinksService
import kotlinx.coroutines.tasks.await

class FirebaseDynamicLinksService(private val context: ApplicationContext,
                                  private val firebaseDynamicLinks: FirebaseDynamicLinks,
                                  private val iosAppBundle: String,
                                  private val iosAppStoreId: String,
                                  private val dynamicLinksDomain: String,
                                  private val dynamicLinksPrefix: String) : DynamicLinksService {
    /**
     * Resolves the link behind a dynamic link
     *
     * @activity not used
     * @uri dynamic link to resolve
     * @return resolved link
     */
    override suspend fun getDynamicLink(activity: Activity, uri: Uri): Uri? {
        // Suspends until the Firebase task finishes and rethrows its failure to the caller.
        return firebaseDynamicLinks.getDynamicLink(uri).await()?.link
    }

    /**
     * Creates a short dynamic link
     *
     * The social meta tag title and description are taken from string resources,
     * so @title and @description are not used
     *
     * @deeplinkUri uri of the aimed item in any app
     * @imageUri thumbnail of the generated item (for example in social networks)
     * @return short dynamic link
     */
    override suspend fun createDynamicLink(title: String,
                                           description: String,
                                           deeplinkUri: Uri,
                                           imageUri: Uri?): Uri? {
        // Installs below version code 578 are offered an update instead of opening the link.
        val androidParameters = DynamicLink.AndroidParameters.Builder(context.packageName)
            .setMinimumVersion(578)
            .build()

        val iosParameters = DynamicLink.IosParameters.Builder(iosAppBundle)
            .setAppStoreId(iosAppStoreId)
            .setMinimumVersion("1.14.0")
            .build()

        val socialMetaTagParametersBuilder = DynamicLink.SocialMetaTagParameters.Builder()
            .setTitle(context.getString(R.string.face_sharing_object_title))
            .setDescription(context.getString(R.string.face_sharing_object_description))

        // With no image, the share preview shows only the title and description.
        if (imageUri != null) {
            socialMetaTagParametersBuilder.setImageUrl(imageUri)
        }

        val socialMetaTagParameters = socialMetaTagParametersBuilder.build()

        return firebaseDynamicLinks.createDynamicLink()
            .setLink(deeplinkUri)
            .setDomainUriPrefix("https://$dynamicLinksDomain$dynamicLinksPrefix")
            .setAndroidParameters(androidParameters)
            .setIosParameters(iosParameters)
            .setSocialMetaTagParameters(socialMetaTagParameters)
            .buildShortDynamicLink().await().shortLink
    }
}
