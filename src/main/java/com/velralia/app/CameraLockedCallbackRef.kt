/*
 * Names Kodein's type token for the camera's CameraLockedCallback interface.
 */
package com.velralia.app

import com.velralia.app.fragments.camera.CameraLockedCallback
import org.kodein.di.TypeReference

typealias CameraLockedCallbackRef = TypeReference<CameraLockedCallback>
