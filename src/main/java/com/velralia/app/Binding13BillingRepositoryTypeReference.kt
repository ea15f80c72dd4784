/*
 * Captures BillingRepository as a Kodein type token for dependency lookups.
 */
package com.velralia.app

import com.velralia.core.data.repository.BillingRepository
import org.kodein.di.TypeReference

class Binding13BillingRepositoryTypeReference : TypeReference<BillingRepository>()
