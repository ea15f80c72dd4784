/*
 * Captures RemoteDataFetcher as a Kodein TypeReference for generic-aware instance lookups.
 */
package com.velralia.app.activities

import com.velralia.core.network.RemoteDataFetcher

import org.kodein.di.TypeReference

class MainActivityViewModelRemoteDataFetcherTypeReference : TypeReference<RemoteDataFetcher>()
