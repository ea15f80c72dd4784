/*
 * Creates the PostHog screen sender from the PostHogModule resolved from the container.
 */
package com.velralia.app

import com.velralia.app.analytics.PostHogCurrentScreenAnalyticsSender
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein

object PostHogCurrentScreenAnalyticsSenderProvider :
    (NoArgBindingKodein<Any>) -> PostHogCurrentScreenAnalyticsSender {
    /**
     * CurrentScreenAnalyticsProvider resolves this sender for the second slot of its list, so this
     * binding must be present.
     */
    override fun invoke(kodein: NoArgBindingKodein<Any>) =
        PostHogCurrentScreenAnalyticsSender(
            kodein.dkodein.Instance(TT(PostHogCurrentScreenAnalyticsSenderProviderPostHogModuleTypeRef()))
        )
}
