/*
 * Lint-only set of face status codes, 1 and 2; SOURCE retention means nothing checks stored values
 * at runtime.
 */
package com.velralia.core.data.room.entity

import androidx.annotation.IntDef

@IntDef(ContactFaceStatus.CONTACT_FACE_STATUS_SUCCESS, ContactFaceStatus.CONTACT_FACE_STATUS_ERROR)
@Retention(AnnotationRetention.SOURCE)
annotation class ContactFaceStatus {

    companion object {
        const val CONTACT_FACE_STATUS_SUCCESS = 1
        const val CONTACT_FACE_STATUS_ERROR = 2
    }
}
