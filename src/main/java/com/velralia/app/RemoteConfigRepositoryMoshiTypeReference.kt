/*
 * Captures the Moshi type as a runtime token for Kodein lookups.
 */
package com.velralia.app

import com.squareup.moshi.Moshi
import org.kodein.di.TypeReference

class RemoteConfigRepositoryMoshiTypeReference : TypeReference<Moshi>()
