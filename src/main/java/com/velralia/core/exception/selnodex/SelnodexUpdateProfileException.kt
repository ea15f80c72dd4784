/*
 * Narrows SelnodexException to one failure, and requires a non-null message.
 */
package com.velralia.core.exception.selnodex

class SelnodexUpdateProfileException(message: String) : SelnodexException(message)
