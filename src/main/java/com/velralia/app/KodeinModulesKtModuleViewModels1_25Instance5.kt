package com.velralia.app

import com.velralia.core.ErrorDialogManager
import org.kodein.di.TypeReference

/**
 * Named subclass so ErrorDialogManager stays visible to reflection for lookup.
 */
internal class KodeinModulesKtModuleViewModels1_25Instance5: TypeReference<ErrorDialogManager>()
