/*
 * Ends a failed face update: clears whichever tab loading indicators (template, color) were set,
 * then shows the error.
 */
package com.velralia.app.fragments.main

import com.velralia.core.data.Template

internal fun FaceConstructorMvpPresenter.failFaceUpdate(
    tabId: String,
    template: Template?,
    color: Int?,
    t: Throwable
){
    if (template != null) {
        viewState.setLoadingTemplate(
            tabId,
            null
        )
    }
    if (color != null) {
        viewState.setLoadingColor(
            tabId,
            null
        )
    }
    // Shown even when template and color are both null.
    viewState.showError(t)
}
