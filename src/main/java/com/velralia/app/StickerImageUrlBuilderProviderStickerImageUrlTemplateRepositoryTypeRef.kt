/*
 * Captures the URL template repository type for StickerImageUrlBuilderProvider's container lookup.
 */
package com.velralia.app

import com.velralia.core.data.StickerImageUrlTemplateRepository

import org.kodein.di.TypeReference

class StickerImageUrlBuilderProviderStickerImageUrlTemplateRepositoryTypeRef :
    TypeReference<StickerImageUrlTemplateRepository>()
