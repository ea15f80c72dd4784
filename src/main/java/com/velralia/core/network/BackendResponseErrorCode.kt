package com.velralia.core.network

/**
 * Backend error codes that get their own exception; errorCode is the response's "error_code".
 */
enum class BackendResponseErrorCode(val errorCode: String) {
    FACE_NOT_DETECTED("face_not_detected"),
    INFANT_DETECTED("infant_detected"),
    TOO_MUCH_TILT("too_much_tilt")
}
