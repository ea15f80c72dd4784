package com.velralia.mira

/**
 * Typed source of the face_added overload that goes to Firebase and AppMetrica only; no caller
 * uses that overload yet, so it has no constants.
 */
enum class MiraFaceAddedSource(val value: String)
