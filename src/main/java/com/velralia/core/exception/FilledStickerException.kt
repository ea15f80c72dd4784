/*
 * Wraps a cause, so the message defaults to the cause's toString.
 */
package com.velralia.core.exception

class FilledStickerException(cause: Throwable) : Exception(cause)
