/*
 * Captures the StickerPathRepository type as a runtime token for Kodein lookups.
 */
package com.velralia.app

import com.velralia.core.data.repository.StickerPathRepository
import org.kodein.di.TypeReference

class CacheRepositoryStickerPathRepositoryTypeReference :
    TypeReference<StickerPathRepository>()
