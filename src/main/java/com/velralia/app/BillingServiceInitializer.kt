package com.velralia.app

import android.content.Context

import com.velralia.core.data.repository.BillingService

import org.kodein.di.DI
import org.kodein.di.android.closestDI
import org.kodein.di.instance

/**
 * Starts the billing service during app startup, using the closest DI container.
 */
class BillingServiceInitializer : InitializerWithoutDependencies() {

    override fun create(context: Context) {
        val di: DI by context.closestDI()
        // Kodein's delegate resolves the service lazily, on the start() call below.
        val serviceBilling: BillingService by di.instance()
        serviceBilling.start()
    }
}
