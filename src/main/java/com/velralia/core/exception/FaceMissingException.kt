package com.velralia.core.exception

/**
 * The backend listed no face of the user; the message is shown to the user.
 */
class FaceMissingException(message: String) : Exception(message)
