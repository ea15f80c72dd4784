/*
 * Builds a short shareable link for a face. It registers the face with its image URL, then passes
 * localized title and description text, plus both URIs, to the dynamic links service.
 */
package com.velralia.app.feature.friendmoji

import android.net.Uri

import com.velralia.core.DynamicLinksService
import com.velralia.core.data.repository.StringRepository

class CreateShortFaceDynamicLinkUseCase(
        private val repositoryAddFaceUrl: AddFaceUrlRepository,
        private val repositoryString: StringRepository,
        private val serviceDynamicLinks: DynamicLinksService
) {

    suspend fun createShortFaceDynamicLink(
        faceId: String,
        imageUrl: String
    ): Uri {
        val faceUrl = repositoryAddFaceUrl.create(faceId, imageUrl)
        val title = repositoryString.getString(R.string.face_sharing_object_title)
        val description = repositoryString.getString(R.string.face_sharing_object_description)
        val faceUri = Uri.parse(faceUrl)
        val imageUri = Uri.parse(imageUrl)

        // A null link from the service becomes EmptyDynamicLinkUriException, so callers either get
        // a Uri or a throw, never null.
        return serviceDynamicLinks.createDynamicLink(
            title,
            description,
            faceUri,
            imageUri
        ) ?: throw EmptyDynamicLinkUriException()
    }

}
