/*
 * Kodein binding lambda that builds a MonetizationOnboardingFragmentFactory from the untagged
 * RemoteConfigRepository instance.
 */
package com.velralia.app

import com.velralia.app.fragments.main.MonetizationOnboardingFragmentFactory

import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein

internal object MonetizationOnboardingFragmentFactoryBinding : (NoArgBindingKodein<Any>) -> MonetizationOnboardingFragmentFactory {

    /**
     * Takes NoArgBindingKodein, not the NoArgSimpleBindingKodein used by the other binding
     * objects, so it only fits where Kodein supplies that receiver.
     */
    override fun invoke(kodein: NoArgBindingKodein<Any>): MonetizationOnboardingFragmentFactory = with(kodein) {
        MonetizationOnboardingFragmentFactory(
                remoteConfigRepository = dkodein.Instance(TT(MonetizationRemoteConfigType()), null)
        )
    }
}
