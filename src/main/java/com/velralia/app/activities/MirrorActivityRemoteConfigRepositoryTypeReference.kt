/*
 * Captures RemoteConfigRepository as a Kodein TypeReference for generic-aware instance lookups, by
 * type.
 */
package com.velralia.app.activities

import com.velralia.core.data.repository.RemoteConfigRepository

import org.kodein.di.TypeReference

class MirrorActivityRemoteConfigRepositoryTypeReference : TypeReference<RemoteConfigRepository>()
