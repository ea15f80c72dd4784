/*
 * Builds the screen-tracking analytics object by resolving the Firebase and PostHog screen senders
 * from the container and passing both to its constructor as one list.
 */
package com.velralia.app

import com.velralia.core.analytics.CurrentScreenAnalytics
import com.velralia.core.analytics.CurrentScreenAnalyticsSender
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

object CurrentScreenAnalyticsProvider : (NoArgSimpleBindingKodein<Any>) -> CurrentScreenAnalytics {
    /**
     * Both senders are resolved on each call; the list holds Firebase first and PostHog second,
     * and a missing binding for either makes the lookup throw.
     */
    override fun invoke(kodein: NoArgSimpleBindingKodein<Any>) =
        CurrentScreenAnalytics(
            listOf<CurrentScreenAnalyticsSender>(
                kodein.dkodein.Instance(TT(CurrentScreenAnalyticsProviderFirebaseCurrentScreenAnalyticsSenderTypeRef())),
                kodein.dkodein.Instance(TT(CurrentScreenAnalyticsProviderPostHogCurrentScreenAnalyticsSenderTypeRef()))
            )
        )
}
