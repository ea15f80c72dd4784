/*
 * Selects a face, first trying once to add a default friend when remote config allows it. The
 * friend is looked up by the profile's face style, and any error from the lookup or the add is
 * logged, not rethrown, so face selection still runs.
 */
package com.velralia.app.fragments.emojimaker.navigation

import com.velralia.core.ApplicationContext
import com.velralia.core.ProfileStorage
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.network.MirrorApiRepository

import timber.log.Timber

class SelectFaceAndProbablyAddFriendUseCase(
    private val repositoryRemoteConfig: RemoteConfigRepository,
    private val profileStorage: ProfileStorage,
    private val repositoryMirrorApi: MirrorApiRepository,
    private val repositoryFace: FaceRepository,
    private val context: ApplicationContext
) {

    private suspend fun addFriend() {
        try {
            // No default friend for this face style ends the attempt silently.
            val friendId = repositoryRemoteConfig.getDefaultFriendId(profileStorage.faceStyle) ?: return
            repositoryMirrorApi.addFriend(friendId)
        } catch (throwable: Throwable) {
            Timber.e(throwable)
        }
    }

    suspend fun selectFaceAndProbablyAddFriend(faceId: String) {
        // add the default friend only once, if remote config allows it
        if (!profileStorage.isDefaultFriendAddedOnce && repositoryRemoteConfig.shouldAddDefaultFace) {
            // Set before the attempt, so a failed or skipped add is never retried.
            profileStorage.isDefaultFriendAddedOnce = true
            addFriend()
        }

        repositoryFace.selectFaceAndFetchData(context, faceId, false)
    }

}
