/*
 * Captures the PostHog screen-sender type so CurrentScreenAnalyticsProvider can resolve that exact
 * binding.
 */
package com.velralia.app

import com.velralia.app.analytics.PostHogCurrentScreenAnalyticsSender

import org.kodein.di.TypeReference

class CurrentScreenAnalyticsProviderPostHogCurrentScreenAnalyticsSenderTypeRef :
    TypeReference<PostHogCurrentScreenAnalyticsSender>()
