/*
 * Camera or gallery origin of a picture, with its analytics string.
 */
package com.velralia.core.analytics

enum class MirrorAnalyticsCameraSource(val value: String) {
    FRONT("front"),
    BACK("back"),
    GALLERY("gallery")
}
