/*
 * Records GenerateActionUnitsCallback in its generic supertype as a container lookup key.
 */
package com.velralia.app

import com.velralia.app.fragments.emojimaker.GenerateActionUnitsCallback
import org.kodein.di.TypeReference

internal class KodeinModulesKtModuleViewModels1_27Instance5: TypeReference<GenerateActionUnitsCallback>()
