/*
 * Names Kodein's type token for the camera's TakingPhotoCallback interface.
 */
package com.velralia.app

import com.velralia.app.fragments.camera.TakingPhotoCallback
import org.kodein.di.TypeReference

typealias TakingPhotoCallbackRef = TypeReference<TakingPhotoCallback>
