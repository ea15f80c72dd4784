/*
 * Captures BillingRepository as a Kodein type token for StickerPacksViewModelBinding.
 */
package com.velralia.app

import com.velralia.core.data.repository.BillingRepository
import org.kodein.di.TypeReference

class StickerPacksBillingRepositoryTypeReference : TypeReference<BillingRepository>()
