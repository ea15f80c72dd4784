/*
 * Captures the RemoteConfigRepository type as a runtime token for Kodein lookups.
 */
package com.velralia.app

import com.velralia.core.data.repository.RemoteConfigRepository
import org.kodein.di.TypeReference

class ABTestServiceRemoteConfigRepositoryTypeReference :
    TypeReference<RemoteConfigRepository>()
