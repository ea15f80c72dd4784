/*
 * Runs prepareData and, if it throws anything, logs the throwable and shows the user a readable
 * message built from it, so a failed first load ends in an error message.
 */
package com.velralia.app.fragments.main

import com.velralia.core.utils.ExceptionUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

suspend fun StickerConstructorMvpPresenter.loadDataOnFirstAttach() {
    try {
        prepareData()
    } catch (e: Throwable) {
        Timber.e(e)

        // The catch can run on whatever dispatcher prepareData used, so the view call is moved to
        // Main first.
        withContext(Dispatchers.Main) {
            viewState.showErrorMessage(
                ExceptionUtils.getHumanReadableErrorMessage(
                    context,
                    e
                )
            )
        }
    }
}
