/*
 * Captures ABTestService as a Kodein TypeReference for generic-aware instance lookups.
 */
package com.velralia.app.activities

import com.velralia.core.analytics.ABTestService

import org.kodein.di.TypeReference

class MainActivityViewModelABTestServiceTypeReference : TypeReference<ABTestService>()
