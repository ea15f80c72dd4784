/*
 * Deletes a face through the presenter's face repository, logs the removal as coming from the
 * constructor, then tells the view to refresh. The extension function only builds and runs this
 * one-shot command. Every view call after the delete is switched to the main dispatcher.
 */
package com.velralia.app.fragments.main

import com.velralia.mira.MiraFaceRemovedSource

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun FaceConstructorMvpPresenter.deleteFaceCoroutine(faceId: String, newActiveFaceId: String) =
    FaceConstructorMvpPresenterDeleteFace1(this, faceId, newActiveFaceId).execute()

internal class FaceConstructorMvpPresenterDeleteFace1(
    private val presenter: FaceConstructorMvpPresenter, private val faceId: String,
    private val newActiveFaceId: String,
) {
    suspend fun execute() {
        presenter.showProgress(true)
        try {
            try {
                presenter.repositoryFace.deleteFaceWithId(faceId, newActiveFaceId)

                // Send analytics
                presenter.mira.logEventFaceRemoved(faceId, MiraFaceRemovedSource.CONSTRUCTOR)

                withContext(Dispatchers.Main) {
                    presenter.viewState.notifyChanges()
                }
            } catch (exception: Throwable) {
                // Any Throwable from the delete, the logging or the refresh reaches the view here
                // instead of propagating.
                withContext(Dispatchers.Main) {
                    presenter.viewState.showError(exception)
                }
            }
        } finally {
            // Runs after success or error, so progress is hidden and the popup dismissed either
            // way.
            withContext(Dispatchers.Main) {
                presenter.showProgress(false)
                presenter.viewState.popupDismiss()
            }
        }
    }
}
