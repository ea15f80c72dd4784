/*
 * Empty TypeReference subclass that captures FirebaseRemoteConfig as a generic type Kodein can
 * read.
 */
package com.velralia.app

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.kodein.di.TypeReference

@Suppress("unused", "JoinDeclarationAndAssignment")
public class FirebaseRemoteConfigBindRef1 : TypeReference<FirebaseRemoteConfig>()
