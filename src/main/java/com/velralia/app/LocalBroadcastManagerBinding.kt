/*
 * Supplies a LocalBroadcastManager by passing the container's untagged Context to
 * LocalBroadcastManager.getInstance, which hands back one shared manager per application.
 */
package com.velralia.app

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import org.kodein.di.DKodeinAware
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object LocalBroadcastManagerBinding : (NoArgSimpleBindingKodein<*>) -> LocalBroadcastManager {
    /**
     * A failed cast to DKodeinAware throws before getInstance runs.
     */
    override fun invoke(p1: NoArgSimpleBindingKodein<*>): LocalBroadcastManager = LocalBroadcastManager.getInstance(
        (p1 as DKodeinAware).dkodein.Instance(TT(LocalBroadcastManagerBindingType1()), null)
    )

}
