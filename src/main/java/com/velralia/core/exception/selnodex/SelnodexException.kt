package com.velralia.core.exception.selnodex

/**
 * Common base, so one catch clause handles every Selnodex failure; the message may be null.
 */
open class SelnodexException(message: String?) : Exception(message)
