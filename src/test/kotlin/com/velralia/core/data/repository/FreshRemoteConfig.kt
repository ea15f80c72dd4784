package com.velralia.core.data.repository

import android.content.Context
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.internal.ConfigCacheClient
import com.google.firebase.remoteconfig.internal.ConfigStorageClient

/**
 * The real Firebase Remote Config on this test's application, never fetched. Firebase keeps its
 * app and its config files' clients in statics: left from an earlier test, they write into that
 * test's data folder, and a default set here may then never arrive.
 */
fun freshFirebaseRemoteConfig(context: Context): FirebaseRemoteConfig {
    FirebaseApp.clearInstancesForTest()
    ConfigStorageClient.clearInstancesForTest()
    ConfigCacheClient.clearInstancesForTest()
    FirebaseApp.initializeApp(
        context,
        FirebaseOptions.Builder().setApplicationId("1:1:android:1").setProjectId("test").setApiKey("test").build()
    )
    return FirebaseRemoteConfig.getInstance()
}
