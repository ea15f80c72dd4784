/*
 * Captures RemoteDataFetcher as a supertype argument so Kodein can resolve it despite erasure.
 */
package com.velralia.app.fragments.main

import com.velralia.core.network.RemoteDataFetcher

import org.kodein.di.TypeReference

internal class RemoteDataFetcherTypeReference : TypeReference<RemoteDataFetcher>()
