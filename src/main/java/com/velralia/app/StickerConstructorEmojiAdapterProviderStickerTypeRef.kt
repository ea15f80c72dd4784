/*
 * Captures the Sticker type as the argument type of the adapter's factory.
 */
package com.velralia.app

import com.velralia.core.data.Sticker

import org.kodein.di.TypeReference

class StickerConstructorEmojiAdapterProviderStickerTypeRef : TypeReference<Sticker>()
