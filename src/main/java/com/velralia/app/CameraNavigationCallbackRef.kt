/*
 * Names Kodein's type token for the camera's CameraNavigationCallback type.
 */
package com.velralia.app

import com.velralia.app.fragments.camera.CameraNavigationCallback
import org.kodein.di.TypeReference

typealias CameraNavigationCallbackRef = TypeReference<CameraNavigationCallback>
