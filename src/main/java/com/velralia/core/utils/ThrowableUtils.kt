/*
 * Turns a failed MirrorResponse into a Throwable for the caller to raise or emit. The public entry
 * point forwards the response's error code, together with the response itself, to a private
 * classifier. The classifier first maps the three face-detection codes from
 * BackendResponseErrorCode to dedicated exceptions. Otherwise it picks a generic backend exception
 * based on which of the code and the response are present.
 */
package com.velralia.core.utils

import com.velralia.core.exception.BackendResponseIsNotOkWithErrorCodeAndPayloadException
import com.velralia.core.exception.BackendResponseIsNotOkWithErrorCodeOnlyException
import com.velralia.core.exception.BackendResponseIsNotOkWithPayloadOnlyException
import com.velralia.core.exception.BackendResponseUnknownException
import com.velralia.core.exception.FaceGeneratorFaceNotDetectedException
import com.velralia.core.exception.FaceGeneratorInfantDetectedException
import com.velralia.core.exception.FaceGeneratorTooMuchTiltException
import com.velralia.core.network.BackendResponseErrorCode
import com.velralia.core.network.response.MirrorResponse

object ThrowableUtils {

    fun createThrowableFromMirrorResponse(response: MirrorResponse): Throwable {
        // let is called without a safe call, so a null errorCode is still forwarded and lands in
        // the else branch.
        return response.errorCode.let {
            createThrowableFromBackendErrorCodeAndPayload(it, response)
        }
    }

    private fun createThrowableFromBackendErrorCodeAndPayload(errorCode: String?, response: MirrorResponse?): Throwable {
        return if (errorCode != null) {
            // Order matters here: the face codes are checked before the response check, so a
            // matching code yields its specific exception even when a response exists. Example:
            // TOO_MUCH_TILT with a response gives FaceGeneratorTooMuchTiltException, while an
            // unmatched code with a response gives the code-and-payload exception.
            when {
                errorCode == BackendResponseErrorCode.FACE_NOT_DETECTED.errorCode -> {
                    FaceGeneratorFaceNotDetectedException()
                }
                errorCode == BackendResponseErrorCode.INFANT_DETECTED.errorCode -> {
                    FaceGeneratorInfantDetectedException()
                }
                errorCode == BackendResponseErrorCode.TOO_MUCH_TILT.errorCode -> {
                    FaceGeneratorTooMuchTiltException()
                }
                response != null -> {
                    BackendResponseIsNotOkWithErrorCodeAndPayloadException(errorCode, response)
                }
                else -> {
                    BackendResponseIsNotOkWithErrorCodeOnlyException(errorCode)
                }
            }
        } else {
            // Example: a null code with a non-null response gives
            // BackendResponseIsNotOkWithPayloadOnlyException.
            when {
                response != null -> {
                    BackendResponseIsNotOkWithPayloadOnlyException(response)
                }
                else -> {
                    BackendResponseUnknownException()
                }
            }
        }
    }
}
