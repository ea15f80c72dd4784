/*
 * Exposes both an error code and a payload. The message is built from the payload's error code,
 * warning message and internal error source, not from the errorCode parameter.
 */
package com.velralia.core.exception

import com.velralia.core.network.response.MirrorResponse

class BackendResponseIsNotOkWithErrorCodeAndPayloadException(
    override val errorCode: String,
    override val payload: MirrorResponse
) : Exception(
    "Error code: ${payload.errorCode}. " +
    "Warning message: ${payload.warningMessage}. " +
    "Internal error source: ${payload.internalErrorSource}."
), BackendResponseIsNotOkWithErrorCodeException, BackendResponseIsNotOkWithPayloadException
