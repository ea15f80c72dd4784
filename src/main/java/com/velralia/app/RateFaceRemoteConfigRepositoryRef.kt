/*
 * Gives a shorter name to Kodein's token for RemoteConfigRepository.
 */
package com.velralia.app

import com.velralia.core.data.repository.RemoteConfigRepository
import org.kodein.di.TypeReference

typealias RateFaceRemoteConfigRepositoryRef = TypeReference<RemoteConfigRepository>
