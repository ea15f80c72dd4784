/*
 * Kodein type token letting the container resolve EmojiSortRepository bindings by type.
 */
package com.velralia.app.keyboard

import com.velralia.core.data.repository.EmojiSortRepository

import org.kodein.di.TypeReference

class EmojiSortRepositoryTypeReference : TypeReference<EmojiSortRepository>()
