/*
 * Subclasses Kodein's TypeReference to capture BillingRepository as a runtime type token.
 */
package com.velralia.app.fragments.emojimaker.navigation

import com.velralia.core.monetization.BillingRepository

import org.kodein.di.TypeReference

private class BillingRepositoryReference : TypeReference<BillingRepository>()
