package com.velralia.app

import com.velralia.app.fragments.emojimaker.GenerateFaceCallback
import org.kodein.di.TypeReference

/**
 * Named subclass so GenerateFaceCallback stays visible to reflection for lookup.
 */
internal class KodeinModulesKtModuleViewModels1_25Instance1: TypeReference<GenerateFaceCallback>()
