package com.velralia.app.fragments.main

import com.velralia.core.data.Template

/**
 * Clears only the indicator whose argument is non-null; both null does nothing.
 */
internal fun FaceConstructorMvpPresenter.clearLoading(
    template: Template?,
    tabId: String,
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
