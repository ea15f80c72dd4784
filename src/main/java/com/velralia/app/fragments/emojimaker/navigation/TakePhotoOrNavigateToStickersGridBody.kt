/*
 * Shows a progress dialog, adds predefined faces for the stored face style, then sends a
 * navigate-home event; failures are handled on the main thread, and the dialog is always hidden.
 */
package com.velralia.app.fragments.emojimaker.navigation

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun EmojiStartupNavigationViewModel.takePhotoOrNavigateToStickersGridBody() {
    try {
        progressDialogId = progressBarManager.show()

        val result = profileStorage.faceStyle

        addPredefinedFacesAndFetchData(result)

        eventsChannel.send(EmojiStartupNavigationViewModel.Event.NavigateToHome(false))
    } catch (e: Throwable) {
        withContext(Dispatchers.Main) {
            handleStickersGridError(e)
        }
    } finally {
        progressBarManager.hide(progressDialogId)
    }
}
