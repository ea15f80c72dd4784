/*
 * Captures FirebaseRemoteConfig as a runtime type token for Kodein binding lookup.
 */
package com.velralia.app.keyboard

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

import org.kodein.di.TypeReference

class FirebaseRemoteConfigTypeReference : TypeReference<FirebaseRemoteConfig>()
