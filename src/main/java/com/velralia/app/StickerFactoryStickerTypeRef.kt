/*
 * Captures the Sticker type as a reference for container lookups.
 */
package com.velralia.app

import com.velralia.core.data.Sticker

import org.kodein.di.TypeReference

class StickerFactoryStickerTypeRef : TypeReference<Sticker>()
