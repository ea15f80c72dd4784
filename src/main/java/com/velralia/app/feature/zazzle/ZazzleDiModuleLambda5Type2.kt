/*
 * Subclasses Kodein's TypeReference to keep the full SelectZazzleProductStickerUseCase type at
 * runtime.
 */
package com.velralia.app.feature.zazzle

import org.kodein.di.TypeReference

internal class ZazzleDiModuleLambda5Type2 : TypeReference<SelectZazzleProductStickerUseCase>()
