/*
 * Selects the generated face matching the stored face style in the face repository, logs an add
 * event when a source is given, then shows its rating on the main thread.
 */
package com.velralia.app.fragments.main

import com.velralia.core.data.GeneratedFaces
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

internal suspend fun selectFaceAndShowFaceRating(
    model: MainNavigationViewModel,
    generatedFaces: GeneratedFaces,
    isFriendmoji: Boolean,
    source: String?,
    progressId: Long
) {
    try {
        val generatedFace = generatedFaces.getFace(model.profileStorage.faceStyle)

        model.repositoryFace.selectFaceAndFetchData(model.context, generatedFace.id, isFriendmoji)
        model.repositoryFace.setIsEditable(generatedFace.id, generatedFace.isEditable)

        if (source != null) {
            model.mira.logEventFaceAdded(!isFriendmoji, source)
        }

        withContext(Dispatchers.Main) {
            model.showFaceRatingAfterSelection(generatedFace)
        }
    } catch (t: Throwable) {
        // Any Throwable, cancellation included, is logged and shown as an error dialog.
        Timber.e(t)
        model.errorDialogManager.showErrorDialog(t)
    } finally {
        model.progressBarManager.hide(progressId)
    }
}
