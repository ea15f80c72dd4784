/*
 * Records CameraNavigationCallback in its generic supertype as a container lookup key.
 */
package com.velralia.app

import com.velralia.app.fragments.camera.CameraNavigationCallback
import org.kodein.di.TypeReference

internal class KodeinModulesKtModuleViewModels1_26Instance5: TypeReference<CameraNavigationCallback>()
