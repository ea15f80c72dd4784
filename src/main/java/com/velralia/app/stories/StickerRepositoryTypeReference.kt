/*
 * Subclass whose supertype carries StickerRepository, letting Kodein read the type.
 */
package com.velralia.app.stories

import com.velralia.core.data.repository.StickerRepository

import org.kodein.di.TypeReference

class StickerRepositoryTypeReference : TypeReference<StickerRepository>()
