/*
 * Records StickerShareService in its generic supertype as a container lookup key.
 */
package com.velralia.app

import org.kodein.di.TypeReference
import com.velralia.core.StickerShareService

internal class KodeinModulesKtModuleViewModels1_27Instance2: TypeReference<StickerShareService>()
