package com.velralia.app.analytics

/**
 * Context in which a face was added, with its analytics value.
 */
enum class FaceAddedContext(val value: String) {
    /**
     * Changing a value string changes what analytics records for that context.
     */
    DEEP_LINK_DIALOG("deep_link_dialog"),
    DEEP_LINK_AUTO("deep_link_auto"),
    CAMERA("camera"),
}
