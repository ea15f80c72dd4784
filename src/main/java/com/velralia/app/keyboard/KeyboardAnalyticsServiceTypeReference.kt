/*
 * Module-internal Kodein type token for resolving the KeyboardAnalyticsService binding.
 */
package com.velralia.app.keyboard

import com.velralia.app.KeyboardAnalyticsService

import org.kodein.di.TypeReference

internal class KeyboardAnalyticsServiceTypeReference : TypeReference<KeyboardAnalyticsService>()
