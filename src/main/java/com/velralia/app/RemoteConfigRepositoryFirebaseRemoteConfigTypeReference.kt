/*
 * Captures the FirebaseRemoteConfig type as a runtime token for Kodein lookups.
 */
package com.velralia.app

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.kodein.di.TypeReference

class RemoteConfigRepositoryFirebaseRemoteConfigTypeReference :
    TypeReference<FirebaseRemoteConfig>()
