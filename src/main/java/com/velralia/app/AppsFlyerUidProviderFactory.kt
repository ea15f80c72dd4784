/*
 * Creates an AppsFlyerUIDProviderImpl for Kodein by resolving ApplicationContext straight from the
 * container, rather than wrapping a Context as other factories here do, so ApplicationContext
 * itself must be bound.
 */
package com.velralia.app

import com.velralia.app.analytics.AppsFlyerUIDProviderImpl
import com.velralia.core.ApplicationContext
import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object AppsFlyerUidProviderFactory : (NoArgSimpleBindingKodein<Any>) -> AppsFlyerUIDProviderImpl {
    override fun invoke(kodein: NoArgSimpleBindingKodein<Any>): AppsFlyerUIDProviderImpl {
        return AppsFlyerUIDProviderImpl(
            context = kodein.dkodein.Instance(
                type = TT(object : TypeReference<ApplicationContext>() {})
            )
        )
    }
}
