/*
 * Captures the ProfileStorage type as a runtime token for Kodein lookups.
 */
package com.velralia.app

import com.velralia.core.ProfileStorage
import org.kodein.di.TypeReference

class RemoteConfigRepositoryProfileStorageTypeReference :
    TypeReference<ProfileStorage>()
