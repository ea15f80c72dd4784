/*
 * Captures StickerRepository as a Kodein type token for dependency lookups.
 */
package com.velralia.app

import com.velralia.core.data.repository.StickerRepository
import org.kodein.di.TypeReference

class Binding13StickerRepositoryTypeReference : TypeReference<StickerRepository>()
