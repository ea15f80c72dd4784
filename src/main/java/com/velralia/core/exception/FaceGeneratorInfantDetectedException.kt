package com.velralia.core.exception

/**
 * The backend found the face of an infant in the photo, so it made no face from it.
 */
class FaceGeneratorInfantDetectedException : Exception()
