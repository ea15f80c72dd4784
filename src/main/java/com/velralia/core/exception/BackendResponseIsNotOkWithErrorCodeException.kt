package com.velralia.core.exception

/**
 * A not-OK backend response that named an error code (see BackendResponseErrorCode).
 */
interface BackendResponseIsNotOkWithErrorCodeException : BackendResponseIsNotOkException {
    val errorCode: String
}
