/*
 * Records ActionUnitsRepository in its generic supertype as a container lookup key.
 */
package com.velralia.app

import com.velralia.app.data.repositories.ActionUnitsRepository
import org.kodein.di.TypeReference

internal class KodeinModulesKtModuleViewModels1_26Instance1: TypeReference<ActionUnitsRepository>()
