/*
 * Captures StickerPackConstructor as a Kodein type token for dependency lookups.
 */
package com.velralia.app

import com.velralia.core.stickerpacks.StickerPackConstructor
import org.kodein.di.TypeReference

class Binding13StickerPackConstructorTypeReference : TypeReference<StickerPackConstructor>()
