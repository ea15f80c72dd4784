/*
 * Captures StickerPackLocalRepository as a Kodein type token for dependency lookups.
 */
package com.velralia.app

import com.velralia.core.data.repository.StickerPackLocalRepository
import org.kodein.di.TypeReference

class Binding13StickerPackLocalRepositoryTypeReference : TypeReference<StickerPackLocalRepository>()
