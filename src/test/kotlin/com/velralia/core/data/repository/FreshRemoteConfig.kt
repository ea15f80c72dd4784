package com.velralia.core.data.repository

import android.content.Context
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.components.Lazy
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

/**
 * Firebase's executors are statics too, one pool of 4 background threads for every test's app in the JVM (on a device
 * each app process has its own): late in a run, Crashlytics handling the apps' firebase-sessions exceptions was seen
 * holding all four, and a test's Installations id never came. Each test's app gets new pools (made by the registrar's
 * own factories, in the order of its fields).
 */
fun freshFirebaseExecutors() {
    val registrar = Class.forName("com.google.firebase.concurrent.ExecutorsRegistrar")
    val instance = Lazy::class.java.getDeclaredField("instance").apply { isAccessible = true }
    listOf("BG_EXECUTOR", "LITE_EXECUTOR", "BLOCKING_EXECUTOR").forEachIndexed { i, name ->
        val pool = registrar.getDeclaredMethod("lambda\$static\$$i").apply { isAccessible = true }.invoke(null)
        instance.set(registrar.getDeclaredField(name).apply { isAccessible = true }.get(null), pool)
    }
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
