/*
 * Narrows SelnodexException to one failure; a null message passes through to Exception unchanged.
 */
package com.velralia.core.exception.selnodex

class SelnodexGetPurchaseContainersException(message: String?) : SelnodexException(message)
