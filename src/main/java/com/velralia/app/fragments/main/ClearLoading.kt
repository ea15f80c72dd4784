/*
 * Clears a tab's template and color loading indicators, touching only those whose request value
 * was non-null.
 */
package com.velralia.app.fragments.main

import com.velralia.core.data.Template

internal fun FaceConstructorMvpPresenter.cancelFaceUpdate(
    tabId: String,
    template: Template?,
    color: Int?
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
}
