/*
 * Records PermissionRequestsManager in its generic supertype as a container lookup key.
 */
package com.velralia.app

import com.velralia.core.PermissionRequestsManager
import org.kodein.di.TypeReference

internal class KodeinModulesKtModuleViewModels1_29Instance3: TypeReference<PermissionRequestsManager>()
