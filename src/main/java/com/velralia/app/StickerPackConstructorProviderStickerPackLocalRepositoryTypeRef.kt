/*
 * Captures the StickerPackLocalRepository type for StickerPackConstructorProvider's container
 * lookup.
 */
package com.velralia.app

import com.velralia.core.data.repository.StickerPackLocalRepository

import org.kodein.di.TypeReference

class StickerPackConstructorProviderStickerPackLocalRepositoryTypeRef :
    TypeReference<StickerPackLocalRepository>()
