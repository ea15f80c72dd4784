package com.velralia.core.exception

/**
 * Variant with a code and no parsed response.
 */
class BackendResponseIsNotOkWithErrorCodeOnlyException(
    override val errorCode: String
) : Exception("Error code: $errorCode."), BackendResponseIsNotOkWithErrorCodeException
