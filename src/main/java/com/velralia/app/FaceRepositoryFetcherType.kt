/*
 * Its generic argument, RemoteDataFetcher, is what Kodein looks up.
 */
package com.velralia.app

import com.velralia.core.network.RemoteDataFetcher

import org.kodein.di.TypeReference

class FaceRepositoryFetcherType : TypeReference<RemoteDataFetcher>()
