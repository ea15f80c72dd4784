/*
 * Records StickerPackConstructor in its generic supertype as a container lookup key.
 */
package com.velralia.app

import com.velralia.core.stickerpacks.StickerPackConstructor
import org.kodein.di.TypeReference

internal class KodeinModulesKtModuleViewModels1_3Instance1: TypeReference<StickerPackConstructor>()
