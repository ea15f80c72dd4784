/*
 * Records TakingPhotoCallback in its generic supertype as a container lookup key.
 */
package com.velralia.app

import com.velralia.app.fragments.camera.TakingPhotoCallback
import org.kodein.di.TypeReference

internal class KodeinModulesKtModuleViewModels1_29Instance5: TypeReference<TakingPhotoCallback>()
