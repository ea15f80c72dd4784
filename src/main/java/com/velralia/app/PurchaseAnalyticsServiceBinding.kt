/*
 * Creates a PurchaseAnalyticsService from three container-resolved dependencies; each instance()
 * call infers its type from the constructor parameter in the same position.
 */
package com.velralia.app

import com.velralia.app.monetization.PurchaseAnalyticsService
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.generic.instance

object PurchaseAnalyticsServiceBinding :
    (NoArgSimpleBindingKodein<Any>) -> PurchaseAnalyticsService {
    override fun invoke(p1: NoArgSimpleBindingKodein<Any>): PurchaseAnalyticsService = with(p1) {
        PurchaseAnalyticsService(instance(), instance(), instance())
    }
}
