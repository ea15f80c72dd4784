package com.velralia.app.views.camera.exceptions

/**
 * Exception is thrown when camera is not found in device
 */
class CameraNotFoundException : Exception()
