/*
 * Subclassing TypeReference keeps RemoteDataFetcher's type available for Kodein resolution at
 * runtime.
 */
package com.velralia.app.keyboard

import com.velralia.core.network.RemoteDataFetcher

import org.kodein.di.TypeReference

class RemoteDataFetcherTypeReference : TypeReference<RemoteDataFetcher>()
