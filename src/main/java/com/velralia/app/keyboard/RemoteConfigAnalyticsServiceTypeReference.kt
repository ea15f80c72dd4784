/*
 * Kodein type token letting the container look up RemoteConfigAnalyticsService by type.
 */
package com.velralia.app.keyboard

import com.velralia.core.analytics.RemoteConfigAnalyticsService

import org.kodein.di.TypeReference

class RemoteConfigAnalyticsServiceTypeReference : TypeReference<RemoteConfigAnalyticsService>()
