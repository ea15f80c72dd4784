/*
 * Captures EmojiRepository as a Kodein type token for dependency lookups.
 */
package com.velralia.app

import com.velralia.core.data.repository.EmojiRepository
import org.kodein.di.TypeReference

class Binding13EmojiRepositoryTypeReference : TypeReference<EmojiRepository>()
