/*
 * Shows a human-readable message for a share error, built with the presenter's context, on the
 * main dispatcher.
 */
package com.velralia.app.fragments.main

import com.velralia.core.utils.ExceptionUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun StickerConstructorMvpPresenter.showShareError(t: Throwable) {
    withContext(Dispatchers.Main) {
        viewState.showErrorMessage(ExceptionUtils.getHumanReadableErrorMessage(context, t))
    }
}
