/*
 * Kodein TypeReference subclass keeping ABTestService's generic type at runtime for injection.
 */
package com.velralia.app.keyboard

import com.velralia.core.analytics.ABTestService

import org.kodein.di.TypeReference

class ABTestServiceTypeReference : TypeReference<ABTestService>()
