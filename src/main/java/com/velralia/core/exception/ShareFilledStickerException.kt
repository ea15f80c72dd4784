package com.velralia.core.exception

/**
 * Sharing a sticker with a filled background failed; wraps the cause for logging.
 */
class ShareFilledStickerException(cause: Throwable) : Exception(cause)
