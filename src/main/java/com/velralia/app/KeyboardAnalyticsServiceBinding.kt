/*
 * Creates a KeyboardAnalyticsService from the container's untagged LocalBroadcastManager, which it
 * fetches directly through DKodein.
 */
package com.velralia.app

import org.kodein.di.DKodeinAware
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object KeyboardAnalyticsServiceBinding : (NoArgSimpleBindingKodein<*>) -> KeyboardAnalyticsService {
    /**
     * Throws ClassCastException if the binding context does not implement DKodeinAware.
     */
    override fun invoke(p1: NoArgSimpleBindingKodein<*>): KeyboardAnalyticsService = KeyboardAnalyticsService(
        (p1 as DKodeinAware).dkodein.Instance(TT(KeyboardAnalyticsServiceBindingType1()), null)
    )

}
