/*
 * Captures RemoteDataFetcher as a Kodein lookup type via its superclass.
 */
package com.velralia.app

import com.velralia.core.network.RemoteDataFetcher

import org.kodein.di.TypeReference

class CommonRemoteDataFetcherType : TypeReference<RemoteDataFetcher>()
