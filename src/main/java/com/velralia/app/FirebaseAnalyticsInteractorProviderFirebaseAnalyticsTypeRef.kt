/*
 * Captures the FirebaseAnalytics type for FirebaseAnalyticsInteractorProvider's container lookup.
 */
package com.velralia.app

import com.google.firebase.analytics.FirebaseAnalytics

import org.kodein.di.TypeReference

class FirebaseAnalyticsInteractorProviderFirebaseAnalyticsTypeRef :
    TypeReference<FirebaseAnalytics>()
