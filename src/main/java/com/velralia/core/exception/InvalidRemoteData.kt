package com.velralia.core.exception

/**
 * Marker exception without a message or cause.
 */
class InvalidRemoteData : Exception()
