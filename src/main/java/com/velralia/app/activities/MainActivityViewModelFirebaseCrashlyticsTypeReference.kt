/*
 * Captures FirebaseCrashlytics as a Kodein TypeReference for generic-aware instance lookups.
 */
package com.velralia.app.activities

import com.google.firebase.crashlytics.FirebaseCrashlytics

import org.kodein.di.TypeReference

class MainActivityViewModelFirebaseCrashlyticsTypeReference : TypeReference<FirebaseCrashlytics>()
