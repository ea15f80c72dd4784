/*
 * A Kodein TypeReference for RemoteConfigRepository, keeping its type information at runtime.
 */
package com.velralia.app.fragments.main

import com.velralia.core.data.repository.RemoteConfigRepository

import org.kodein.di.TypeReference

class MainNavigationFragmentRemoteConfigRepositoryTypeReference : TypeReference<RemoteConfigRepository>()
