/*
 * Captures the StickerImageUrlBuilder type as a reference for container lookups.
 */
package com.velralia.app

import com.velralia.core.StickerImageUrlBuilder

import org.kodein.di.TypeReference

class StickerFactoryStickerImageUrlBuilderTypeRef : TypeReference<StickerImageUrlBuilder>()
