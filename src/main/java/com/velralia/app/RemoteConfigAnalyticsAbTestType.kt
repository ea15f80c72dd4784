/*
 * Subclassing fixes ABTestService as the generic type Kodein reads back.
 */
package com.velralia.app

import com.velralia.core.analytics.ABTestService

import org.kodein.di.TypeReference

class RemoteConfigAnalyticsAbTestType : TypeReference<ABTestService>()
