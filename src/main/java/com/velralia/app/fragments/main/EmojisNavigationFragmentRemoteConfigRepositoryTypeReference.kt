/*
 * Keeps the RemoteConfigRepository type for Kodein to resolve its binding.
 */
package com.velralia.app.fragments.main

import com.velralia.core.data.repository.RemoteConfigRepository

import org.kodein.di.TypeReference

class EmojisNavigationFragmentRemoteConfigRepositoryTypeReference : TypeReference<RemoteConfigRepository>()
