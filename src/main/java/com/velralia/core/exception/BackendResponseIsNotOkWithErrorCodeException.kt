package com.velralia.core.exception

/**
 * Backend failures that carry the response's error code.
 */
interface BackendResponseIsNotOkWithErrorCodeException : BackendResponseIsNotOkException {
    val errorCode: String
}
