/*
 * Backend-not-ok exception holding only a payload. Its message lists the payload's error code,
 * warning message and internal error source.
 */
package com.velralia.core.exception

import com.velralia.core.network.response.MirrorResponse

class BackendResponseIsNotOkWithPayloadOnlyException(
    override val payload: MirrorResponse
) : Exception(
    "Error code: ${payload.errorCode}. " +
    "Warning message: ${payload.warningMessage}. " +
    "Internal error source: ${payload.internalErrorSource}."
), BackendResponseIsNotOkWithPayloadException
