package com.velralia.core.data

/**
 * Links a contact to the face made from its photo; faceStatus is a ContactFaceStatus value.
 */
interface ContactFace {
    val contactId: String
    val faceId: String?
    val faceStatus: Int
}
