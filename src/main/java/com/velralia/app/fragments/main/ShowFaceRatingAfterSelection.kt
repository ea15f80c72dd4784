/*
 * After a face is chosen, pops the back stack and increments the profileStorage selection counter.
 * It then asks for a rating when the new count lies in faceRatePeriod.
 */
package com.velralia.app.fragments.main

import com.velralia.core.data.Face

internal suspend fun MainNavigationViewModel.showFaceRatingAfterSelection(face: Face) {
    eventsChannel.send(MainNavigationViewModel.Event.PopBackStack)
    profileStorage.facesCountForRating += 1

    if (remoteConfigRepository.faceRatePeriod.contains(profileStorage.facesCountForRating)) {
        eventsChannel.send(MainNavigationViewModel.Event.NavigateToRateFace(face))
    }
}
