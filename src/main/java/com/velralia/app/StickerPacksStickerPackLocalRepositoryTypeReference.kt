/*
 * Captures StickerPackLocalRepository as a Kodein type token for StickerPacksViewModelBinding
 * lookups.
 */
package com.velralia.app

import com.velralia.core.data.repository.StickerPackLocalRepository
import org.kodein.di.TypeReference

class StickerPacksStickerPackLocalRepositoryTypeReference : TypeReference<StickerPackLocalRepository>()
