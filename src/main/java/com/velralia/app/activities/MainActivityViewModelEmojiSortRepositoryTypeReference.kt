/*
 * Captures EmojiSortRepository as a Kodein TypeReference for generic-aware instance lookups.
 */
package com.velralia.app.activities

import com.velralia.core.data.repository.EmojiSortRepository

import org.kodein.di.TypeReference

class MainActivityViewModelEmojiSortRepositoryTypeReference : TypeReference<EmojiSortRepository>()
