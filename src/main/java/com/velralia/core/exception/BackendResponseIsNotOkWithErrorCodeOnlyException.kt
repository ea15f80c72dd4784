package com.velralia.core.exception

/**
 * Variant with an error code and no response.
 */
class BackendResponseIsNotOkWithErrorCodeOnlyException(
    override val errorCode: String
) : Exception("Error code: $errorCode."), BackendResponseIsNotOkWithErrorCodeException
