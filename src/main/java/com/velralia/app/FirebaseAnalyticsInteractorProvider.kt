/*
 * Creates the Firebase analytics interactor from the FirebaseAnalytics instance resolved from the
 * container.
 */
package com.velralia.app

import com.velralia.core.interactors.FirebaseAnalyticsInteractor
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

object FirebaseAnalyticsInteractorProvider :
    (NoArgSimpleBindingKodein<Any>) -> FirebaseAnalyticsInteractor {
    /**
     * The only dependency is the FirebaseAnalytics instance, looked up by its captured type when
     * this provider runs.
     */
    override fun invoke(kodein: NoArgSimpleBindingKodein<Any>) =
        FirebaseAnalyticsInteractor(
            kodein.dkodein.Instance(TT(FirebaseAnalyticsInteractorProviderFirebaseAnalyticsTypeRef()))
        )
}
