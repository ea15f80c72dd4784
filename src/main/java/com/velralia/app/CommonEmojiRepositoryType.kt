/*
 * Captures EmojiRepository as a Kodein lookup type via its superclass.
 */
package com.velralia.app

import com.velralia.core.data.repository.EmojiRepository

import org.kodein.di.TypeReference

class CommonEmojiRepositoryType : TypeReference<EmojiRepository>()
