/*
 * Captures the ProfileStorage type for StickerImageUrlBuilderProvider's container lookup.
 */
package com.velralia.app

import com.velralia.core.ProfileStorage

import org.kodein.di.TypeReference

class StickerImageUrlBuilderProviderProfileStorageTypeRef : TypeReference<ProfileStorage>()
