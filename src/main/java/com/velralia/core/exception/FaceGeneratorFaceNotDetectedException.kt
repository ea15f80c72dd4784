package com.velralia.core.exception

/**
 * The backend found no face in the photo, so it made no face from it.
 */
class FaceGeneratorFaceNotDetectedException : Exception()
