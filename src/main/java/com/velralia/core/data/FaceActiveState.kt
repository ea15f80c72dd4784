/*
 * Source-only annotation carrying two int constants: 1 for the myself state and 2 for the friend
 * state.
 */
package com.velralia.core.data

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.SOURCE)
annotation class FaceActiveState {
    companion object {
        const val FACE_ACTIVE_STATE_MYSELF = 1
        const val FACE_ACTIVE_STATE_FRIEND = 2
    }
}
