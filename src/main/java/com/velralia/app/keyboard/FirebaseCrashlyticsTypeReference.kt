/*
 * Kodein type token identifying the FirebaseCrashlytics binding when retrieving it by type.
 */
package com.velralia.app.keyboard

import com.google.firebase.crashlytics.FirebaseCrashlytics

import org.kodein.di.TypeReference

class FirebaseCrashlyticsTypeReference : TypeReference<FirebaseCrashlytics>()
