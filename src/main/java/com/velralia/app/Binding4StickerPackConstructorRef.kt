/*
 * Gives a shorter name to Kodein's type token for StickerPackConstructor.
 */
package com.velralia.app

import com.velralia.core.stickerpacks.StickerPackConstructor
import org.kodein.di.TypeReference

typealias Binding4StickerPackConstructorRef = TypeReference<StickerPackConstructor>
