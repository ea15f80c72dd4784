/*
 * Holds RemoteConfigRepository as a Kodein type token by extending TypeReference.
 */
package com.velralia.app.feature.friendmoji

import com.velralia.core.data.repository.RemoteConfigRepository
import org.kodein.di.TypeReference

class Lambda6RemoteConfigRepositoryRef : TypeReference<RemoteConfigRepository>()
