/*
 * Handles a parts-applied response: refreshes stickers from the returned face, reports the new
 * image, then clears the tab's loading indicators.
 */
package com.velralia.app.fragments.main

import android.graphics.Bitmap
import com.velralia.core.data.Face
import com.velralia.core.data.FaceData
import com.velralia.core.data.Template
import com.velralia.core.network.response.ApplyPartsResponse

internal fun FaceConstructorMvpPresenter.updateFaceImageResult(
    responseApplyParts: ApplyPartsResponse,
    facePrev: Face?,
    image: Bitmap?,
    faceId: String,
    template: Template?,
    tabId: String,
    color: Int?
) {
    val faceNew = responseApplyParts.face
    // With no face in the response, stickers stay unchanged; if facePrev is null, the name is
    // null, order is -1, self is true and friend is false.
    faceNew?.also { face ->
        val data = FaceData(
            face,
            facePrev?.name,
            facePrev?.order ?: -1,
            facePrev?.isFaceMyself ?: true,
            facePrev?.isFaceFriend ?: false,
        )
        setupInterfaceStickers(data)
    }

    if (image != null) {
        onPartsApplied(faceId, image)
    }
    // Runs last, so the indicators are cleared even when the response has no face and image is
    // null.
    showUpdatedFace(faceId, tabId, color, template)
}

internal fun FaceConstructorMvpPresenter.showUpdatedFace(
    @Suppress("UNUSED_PARAMETER") faceId: String,
    tabId: String,
    color: Int?,
    template: Template?
) {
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
