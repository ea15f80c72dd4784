/*
 * Records ErrorDialogManager in its generic supertype as a container lookup key.
 */
package com.velralia.app

import com.velralia.core.ErrorDialogManager
import org.kodein.di.TypeReference

internal class KodeinModulesKtModuleViewModels1_28Instance5: TypeReference<ErrorDialogManager>()
