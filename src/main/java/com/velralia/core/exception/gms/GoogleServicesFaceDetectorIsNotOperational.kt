/*
 * Declares a member-free GoogleServicesException subtype so this case can be caught on its own.
 */
package com.velralia.core.exception.gms

class GoogleServicesFaceDetectorIsNotOperational : GoogleServicesException()
