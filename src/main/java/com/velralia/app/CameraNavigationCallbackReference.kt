/*
 * Captures CameraNavigationCallback as a Kodein TypeReference for lookups.
 */
package com.velralia.app

import com.velralia.app.fragments.camera.CameraNavigationCallback
import org.kodein.di.TypeReference

class CameraNavigationCallbackReference : TypeReference<CameraNavigationCallback>()
