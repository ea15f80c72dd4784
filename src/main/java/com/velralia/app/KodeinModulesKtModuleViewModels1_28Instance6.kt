/*
 * Records SnackbarManager in its generic supertype as a container lookup key.
 */
package com.velralia.app

import org.kodein.di.TypeReference

internal class KodeinModulesKtModuleViewModels1_28Instance6: TypeReference<SnackbarManager>()
