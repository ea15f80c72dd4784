package com.velralia.app.feature.friendmoji

import com.velralia.core.data.ContactItemViewData
import com.velralia.mira.MiraFaceSharedSource

/**
 * Shares the face made from a contact's photo as a link; a contact without a face shares nothing.
 */
class ShareContactFaceUseCase(private val useCaseShareFace: ShareFaceUseCase) {

    suspend fun shareContactFace(contact: ContactItemViewData) {
        val faceId = contact.faceId ?: return
        val iconUrl = contact.imageUri ?: return
        useCaseShareFace.shareFace(faceId, iconUrl, MiraFaceSharedSource.FRIENDMOJI)
    }
}
