/*
 * Photo origins for analytics; camera sides report only "back" or "front".
 */
package com.velralia.core.analytics

enum class MirrorAnalyticsPhotoSource(val value: String) {
    CAMERA_BACK("back"),
    CAMERA_FRONT("front"),
    GALLERY("gallery"),
}
