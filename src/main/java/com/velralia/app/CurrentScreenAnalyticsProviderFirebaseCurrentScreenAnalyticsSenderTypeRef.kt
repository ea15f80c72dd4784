/*
 * Captures the Firebase screen-sender type so CurrentScreenAnalyticsProvider can resolve that
 * exact binding.
 */
package com.velralia.app

import com.velralia.app.analytics.FirebaseCurrentScreenAnalyticsSender

import org.kodein.di.TypeReference

class CurrentScreenAnalyticsProviderFirebaseCurrentScreenAnalyticsSenderTypeRef :
    TypeReference<FirebaseCurrentScreenAnalyticsSender>()
