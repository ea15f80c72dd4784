package com.velralia.app.fragments.emojimaker.navigation

import android.content.Context

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import timber.log.Timber

suspend fun EmojiStartupNavigationViewModel.selectStickerAndMoveToNextFragment(
    faceId: String,
) {
    // The flag is set before addFriend, so a failing addFriend is not retried later.
    if (!profileStorage.isDefaultFriendAddedOnce && remoteConfig.shouldAddDefaultFace) {
        profileStorage.isDefaultFriendAddedOnce = true
        addFriend()
    }

    try {
        repositoryFace.selectFaceAndFetchData(context as Context, faceId, false)
        moveToNextFragment()
    } catch (t: Throwable) {
        Timber.e(t)

        // The progress bar and dialog are touched on Main whatever dispatcher the caller uses.
        withContext(Dispatchers.Main) {
            progressBarManager.hide(progressDialogId)
            errorDialogManager.showErrorDialog(t)
        }
    }
}
