package com.velralia.app

import com.velralia.app.fragments.camera.CameraNavigationCallback
import org.kodein.di.TypeReference

/**
 * Named subclass so CameraNavigationCallback stays visible to reflection for lookup.
 */
internal class KodeinModulesKtModuleViewModels1_25Instance2: TypeReference<CameraNavigationCallback>()
