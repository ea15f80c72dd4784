package com.velralia.core.data.repository

import android.content.Context
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.internal.ConfigCacheClient
import com.google.firebase.remoteconfig.internal.ConfigStorageClient

/**
 * Firebase keeps its app and its config files' clients in statics: left from an earlier test, they
 * write into that test's data folder, and a default set then may never arrive. Called after a test
 * too, so that the next one's application starts its own.
 */
fun clearFirebaseInstances() {
    FirebaseApp.clearInstancesForTest()
    ConfigStorageClient.clearInstancesForTest()
    ConfigCacheClient.clearInstancesForTest()
}

/** The real Firebase Remote Config on this test's application, never fetched. */
fun freshFirebaseRemoteConfig(context: Context): FirebaseRemoteConfig {
    clearFirebaseInstances()
    FirebaseApp.initializeApp(
        context,
        FirebaseOptions.Builder().setApplicationId("1:1:android:1").setProjectId("test").setApiKey("test").build()
    )
    return FirebaseRemoteConfig.getInstance()
}
