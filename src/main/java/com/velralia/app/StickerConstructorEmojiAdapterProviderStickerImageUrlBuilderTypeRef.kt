/*
 * Captures the StickerImageUrlBuilder type as the result type of the adapter's factory.
 */
package com.velralia.app

import com.velralia.core.StickerImageUrlBuilder

import org.kodein.di.TypeReference

class StickerConstructorEmojiAdapterProviderStickerImageUrlBuilderTypeRef :
    TypeReference<StickerImageUrlBuilder>()
