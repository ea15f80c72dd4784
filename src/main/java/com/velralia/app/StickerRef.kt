/*
 * Gives a shorter name to Kodein's type token for Sticker.
 */
package com.velralia.app

import com.velralia.core.data.Sticker
import org.kodein.di.TypeReference

typealias StickerRef = TypeReference<Sticker>
