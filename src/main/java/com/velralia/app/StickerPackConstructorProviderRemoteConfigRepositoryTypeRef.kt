/*
 * Captures the RemoteConfigRepository type for StickerPackConstructorProvider's container lookup.
 */
package com.velralia.app

import com.velralia.core.data.repository.RemoteConfigRepository

import org.kodein.di.TypeReference

class StickerPackConstructorProviderRemoteConfigRepositoryTypeRef :
    TypeReference<RemoteConfigRepository>()
