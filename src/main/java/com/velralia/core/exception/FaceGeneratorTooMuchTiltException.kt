package com.velralia.core.exception

/**
 * The backend found a face tilted too much in the photo, so it made no face from it.
 */
class FaceGeneratorTooMuchTiltException : Exception()
