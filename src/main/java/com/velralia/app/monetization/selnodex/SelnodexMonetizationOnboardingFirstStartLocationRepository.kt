/*
 * Decides at which point of first start the monetization onboarding appears, using a remote-config
 * switch and a paywall loaded in the background. fetchFirstStartLocation only starts the load and
 * returns at once, while getFirstStartLocation reads whatever paywall is stored at that moment. So
 * while the switch is on, a read before the load finishes or after it fails falls back to
 * AFTER_CAMERA.
 */
package com.velralia.app.monetization.selnodex

import com.velralia.app.monetization.MonetizationOnboardingFirstStartLocationRepository
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.monetization.BillingRepository
import com.velralia.core.monetization.MonetizationOnboardingFirstStartLocation
import com.velralia.core.monetization.MonetizationOnboardingPaywall
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class SelnodexMonetizationOnboardingFirstStartLocationRepository(
    private val repositoryBilling: BillingRepository,
    private val repositoryRemoteConfig: RemoteConfigRepository,
): MonetizationOnboardingFirstStartLocationRepository {
    private var paywall: MonetizationOnboardingPaywall? = null

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, so later fetches can still
     * run.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override fun fetchFirstStartLocation() {
        coroutineScope.launch {
            try {
                paywall = repositoryBilling.getMonetizationOnboardingPaywall()
            } catch (e: Throwable) {
                // On failure the paywall stays unset and the default location is used
            }
        }
    }

    override fun getFirstStartLocation(): MonetizationOnboardingFirstStartLocation {
        if (repositoryRemoteConfig.shouldDisplayMonetizationOnboarding) {
            return paywall?.firstStartLocation ?: MonetizationOnboardingFirstStartLocation.AFTER_CAMERA
        } else {
            return MonetizationOnboardingFirstStartLocation.DO_NOT_SHOW
        }
    }
}
