package com.velralia.core.data.repository

/**
 * Face generation that retrying cannot fix (e.g. a photo whose type is unknown); the contact is
 * then stored as broken, with no face.
 */
class UnrecoverableFaceGenerationException(message: String) : Exception(message)
