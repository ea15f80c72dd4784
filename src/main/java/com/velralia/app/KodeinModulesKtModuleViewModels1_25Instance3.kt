package com.velralia.app

import com.velralia.app.fragments.emojimaker.GenerateFaceInteractor
import org.kodein.di.TypeReference

/**
 * Named subclass so GenerateFaceInteractor stays visible to reflection for lookup.
 */
internal class KodeinModulesKtModuleViewModels1_25Instance3: TypeReference<GenerateFaceInteractor>()
