/*
 * Records FrontCameraFlashRequiredManager in its generic supertype as a container lookup key.
 */
package com.velralia.app

import org.kodein.di.TypeReference

internal class KodeinModulesKtModuleViewModels1_29Instance4: TypeReference<FrontCameraFlashRequiredManager>()
