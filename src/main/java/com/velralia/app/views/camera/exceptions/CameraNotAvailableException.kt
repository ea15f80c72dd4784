package com.velralia.app.views.camera.exceptions

/**
 * Exception is thrown when camera is not available
 */
class CameraNotAvailableException : Exception()
