package com.velralia.core.exception

/**
 * The face generator found an infant's face, which it doesn't make faces from.
 */
class FaceGeneratorInfantDetectedException : Exception("Infant detected")
