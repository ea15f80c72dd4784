package com.velralia.core.exception.gms

/**
 * Google Play services can't be used; the subclass tells why.
 */
abstract class GoogleServicesException : Exception()
