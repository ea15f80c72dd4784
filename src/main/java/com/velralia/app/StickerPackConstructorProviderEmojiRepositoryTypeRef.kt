/*
 * Captures the EmojiRepository type for StickerPackConstructorProvider's lookup.
 */
package com.velralia.app

import com.velralia.core.data.repository.EmojiRepository

import org.kodein.di.TypeReference

class StickerPackConstructorProviderEmojiRepositoryTypeRef : TypeReference<EmojiRepository>()
