/*
 * Captures FirebaseRemoteConfig as a Kodein TypeReference for generic-aware instance lookups, by
 * type.
 */
package com.velralia.app.activities

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

import org.kodein.di.TypeReference

class MainActivityViewModelFirebaseRemoteConfigTypeReference : TypeReference<FirebaseRemoteConfig>()
