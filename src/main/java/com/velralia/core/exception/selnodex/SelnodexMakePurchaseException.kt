package com.velralia.core.exception.selnodex

/**
 * Failure making a purchase; it is caught by any SelnodexException handler.
 */
class SelnodexMakePurchaseException(message: String?) : SelnodexException(message)
