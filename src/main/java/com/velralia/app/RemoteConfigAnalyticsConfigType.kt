/*
 * Its generic argument, FirebaseRemoteConfig, is what Kodein looks up.
 */
package com.velralia.app

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

import org.kodein.di.TypeReference

class RemoteConfigAnalyticsConfigType : TypeReference<FirebaseRemoteConfig>()
