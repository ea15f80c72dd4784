/*
 * Runs after a face is produced: hides the progress dialog, adds one to a stored face counter, and
 * then sends exactly one navigation event. That event is face rating when the remote config's rate
 * period contains the new count, otherwise invite friends.
 */
package com.velralia.app.fragments.emojimaker.navigation

import com.velralia.app.fragments.emojimaker.navigation.EmojiStartupNavigationViewModel.Event
import com.velralia.core.data.Face
import com.velralia.core.monetization.MonetizationOnboardingFirstStartLocation
import com.velralia.core.monetization.hasPremium

private suspend fun EmojiStartupNavigationViewModel.moveToNextFragmentForFace(face: Face) {
    progressBarManager.hide(progressDialogId)
    // The counter is raised before the check, so the first face is tested as 1.
    profileStorage.facesCountForRating += 1

    // For example, if faceRatePeriod contains 3, the third face opens rating and the fourth opens
    // invite friends.
    if (remoteConfigRepository.faceRatePeriod.contains(profileStorage.facesCountForRating)) {
        eventsChannel.send(Event.NavigateToFaceRating(face))
    } else {
        eventsChannel.send(Event.NavigateToInviteFriends)
    }

    if (
        !profileStorage.isStickerListOpenedOnce &&
        remoteConfigRepository.monetizationOnboardingFirstStartLocation == MonetizationOnboardingFirstStartLocation.AFTER_CONSTRUCTOR
    ) {
        // The premium state is read, but the onboarding is never shown
        repositoryBilling.hasPremium
        if (false) {
            eventsChannel.send(
                Event.NavigateToMonetizationOnboarding(
                    MonetizationOnboardingFirstStartLocation.AFTER_CONSTRUCTOR
                )
            )
        }
    }
}
