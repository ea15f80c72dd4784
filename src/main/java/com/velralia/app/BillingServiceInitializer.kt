/*
 * Starts the injected BillingService when create runs. The service is resolved lazily from the
 * Kodein container nearest to the given Context.
 */
package com.velralia.app

import android.content.Context

import com.velralia.core.data.repository.BillingService

import org.kodein.di.Kodein
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance

class BillingServiceInitializer : InitializerWithoutDependencies() {

    override fun create(context: Context) {
        val kodein: Kodein by closestKodein(context)
        val serviceBilling: BillingService by kodein.instance()
        serviceBilling.start()
    }
}
