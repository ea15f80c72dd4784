/*
 * Records CameraLockedCallback in its generic supertype as a container lookup key.
 */
package com.velralia.app

import com.velralia.app.fragments.camera.CameraLockedCallback
import org.kodein.di.TypeReference

internal class KodeinModulesKtModuleViewModels1_28Instance4: TypeReference<CameraLockedCallback>()
