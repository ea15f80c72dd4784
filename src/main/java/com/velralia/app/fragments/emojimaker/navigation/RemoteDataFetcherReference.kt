/*
 * Subclasses Kodein's TypeReference to capture RemoteDataFetcher as a runtime type token.
 */
package com.velralia.app.fragments.emojimaker.navigation

import com.velralia.core.network.RemoteDataFetcher

import org.kodein.di.TypeReference

private class RemoteDataFetcherReference : TypeReference<RemoteDataFetcher>()
