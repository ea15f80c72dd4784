package com.velralia.core.exception

/**
 * A face that the operation needs is not stored.
 */
class FaceMissingException(message: String) : Exception(message)
