/*
 * Narrows SelnodexException to one failure; a null message passes through to Exception unchanged.
 */
package com.velralia.core.exception.selnodex

class SelnodexGetPurchaserInfoException(message: String?) : SelnodexException(message)
