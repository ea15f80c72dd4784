/*
 * Captures EmojiRepository as a Kodein type token for StickerPacksViewModelBinding.
 */
package com.velralia.app

import com.velralia.core.data.repository.EmojiRepository
import org.kodein.di.TypeReference

class StickerPacksEmojiRepositoryTypeReference : TypeReference<EmojiRepository>()
