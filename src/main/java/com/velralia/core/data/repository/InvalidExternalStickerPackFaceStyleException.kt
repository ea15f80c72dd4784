package com.velralia.core.data.repository

/**
 * A shared sticker pack was made in another face style than the user's, so it can't be imported.
 */
class InvalidExternalStickerPackFaceStyleException : Exception()
