/*
 * Captures StickerPackConstructor as a Kodein type token for StickerPacksViewModelBinding.
 */
package com.velralia.app

import com.velralia.core.stickerpacks.StickerPackConstructor
import org.kodein.di.TypeReference

class StickerPacksStickerPackConstructorTypeReference : TypeReference<StickerPackConstructor>()
