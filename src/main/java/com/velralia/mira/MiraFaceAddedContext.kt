package com.velralia.mira

/**
 * Same value as app.analytics.FaceAddedContext.CAMERA.
 */
enum class MiraFaceAddedContext(val value: String) {
    CAMERA("camera")
}
