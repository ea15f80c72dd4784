/*
 * Captures the RemoteDataFetcher type for StickerPackConstructorProvider's lookup.
 */
package com.velralia.app

import com.velralia.core.network.RemoteDataFetcher

import org.kodein.di.TypeReference

class StickerPackConstructorProviderRemoteDataFetcherTypeRef : TypeReference<RemoteDataFetcher>()
