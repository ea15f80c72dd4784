package com.velralia.core.exception.selnodex

/**
 * Failure during Selnodex activation; unlike most siblings, the message cannot be null.
 */
class SelnodexActivateException(message: String) : SelnodexException(message)
