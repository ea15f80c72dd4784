/*
 * Creates the Firebase screen sender from the FirebaseAnalytics instance in the container.
 */
package com.velralia.app

import com.velralia.app.analytics.FirebaseCurrentScreenAnalyticsSender
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein

object FirebaseCurrentScreenAnalyticsSenderProvider :
    (NoArgBindingKodein<Any>) -> FirebaseCurrentScreenAnalyticsSender {
    /**
     * CurrentScreenAnalyticsProvider resolves this sender when it assembles its list, so this
     * binding must be present.
     */
    override fun invoke(kodein: NoArgBindingKodein<Any>) =
        FirebaseCurrentScreenAnalyticsSender(
            kodein.dkodein.Instance(TT(FirebaseCurrentScreenAnalyticsSenderProviderFirebaseAnalyticsTypeRef()))
        )
}
