/*
 * Picks which monetization onboarding screen to build from the version the remote config
 * repository reports, and passes the origin on to that screen's newInstance.
 */
package com.velralia.app.fragments.main

import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.fragments.MirrorFragment
import com.velralia.mira.MiraMonetizationOnboardingVersion

class MonetizationOnboardingFragmentFactory(
    private val repositoryRemoteConfig: RemoteConfigRepository
) {

    fun createMonetizationFragment(origin: MonetizationOnboardingBaseFragment.Origin): MirrorFragment {
        return when (repositoryRemoteConfig.getMonetizationOnboardingVersion()) {
            MiraMonetizationOnboardingVersion.VERSION_1 -> MonetizationOnboardingFragment.newInstance(origin)
            MiraMonetizationOnboardingVersion.VERSION_2 -> MonetizationOnboardingV2Fragment.newInstance(origin)
            MiraMonetizationOnboardingVersion.VERSION_3 -> MonetizationOnboardingV3Fragment.newInstance(origin)
            // An unknown version falls back to the first screen, the same as VERSION_1.
            MiraMonetizationOnboardingVersion.VERSION_UNKNOWN -> MonetizationOnboardingFragment.newInstance(origin)
        }
    }

}
