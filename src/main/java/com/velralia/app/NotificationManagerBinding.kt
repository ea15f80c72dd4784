/*
 * Wraps the container's untagged Context with NotificationManagerCompat.from, so a compat
 * notification manager can be injected elsewhere.
 */
package com.velralia.app

import androidx.core.app.NotificationManagerCompat
import org.kodein.di.DKodeinAware
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object NotificationManagerBinding : (NoArgSimpleBindingKodein<*>) -> NotificationManagerCompat {
    /**
     * The DKodeinAware cast throws ClassCastException when the context is of another type.
     */
    override fun invoke(p1: NoArgSimpleBindingKodein<*>): NotificationManagerCompat = NotificationManagerCompat.from(
        (p1 as DKodeinAware).dkodein.Instance(TT(NotificationManagerBindingType1()), null)
    )
}
