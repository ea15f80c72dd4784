/*
 * Records SharedItemRepository in its generic supertype as a container lookup key.
 */
package com.velralia.app

import com.velralia.core.data.repository.SharedItemRepository
import org.kodein.di.TypeReference

internal class KodeinModulesKtModuleViewModels1_27Instance4: TypeReference<SharedItemRepository>()
