package com.velralia.core.exception

/**
 * The face on the photo is tilted too far for the face generator.
 */
class FaceGeneratorTooMuchTiltException : Exception("Too much tilt")
