/*
 * Captures the FirebaseAnalytics type for FirebaseCurrentScreenAnalyticsSenderProvider's container
 * lookup.
 */
package com.velralia.app

import com.google.firebase.analytics.FirebaseAnalytics

import org.kodein.di.TypeReference

class FirebaseCurrentScreenAnalyticsSenderProviderFirebaseAnalyticsTypeRef :
    TypeReference<FirebaseAnalytics>()
