/*
 * Records Mira in its generic supertype as a container lookup key.
 */
package com.velralia.app

import com.velralia.mira.Mira
import org.kodein.di.TypeReference

internal class KodeinModulesKtModuleViewModels1_29Instance2: TypeReference<Mira>()
