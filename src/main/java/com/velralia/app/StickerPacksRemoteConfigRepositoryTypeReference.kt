/*
 * Captures RemoteConfigRepository as a Kodein type token for StickerPacksViewModelBinding.
 */
package com.velralia.app

import com.velralia.core.data.repository.RemoteConfigRepository
import org.kodein.di.TypeReference

class StickerPacksRemoteConfigRepositoryTypeReference : TypeReference<RemoteConfigRepository>()
