/*
 * Captures RemoteConfigAnalyticsService as a Kodein TypeReference so instance lookups keep the
 * full type.
 */
package com.velralia.app.activities

import com.velralia.core.analytics.RemoteConfigAnalyticsService

import org.kodein.di.TypeReference

class MainActivityViewModelRemoteConfigAnalyticsServiceTypeReference : TypeReference<RemoteConfigAnalyticsService>()
