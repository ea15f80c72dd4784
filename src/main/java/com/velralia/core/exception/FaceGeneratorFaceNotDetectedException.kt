package com.velralia.core.exception

/**
 * No face was found on the photo given to the face generator.
 */
class FaceGeneratorFaceNotDetectedException : Exception("Face not detected")
