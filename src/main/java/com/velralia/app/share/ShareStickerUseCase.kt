/*
 * Routes a sticker shared from search either to a monetization onboarding screen through the
 * mirror navigator or to the share screen through the main navigator.
 * shouldShowMonetizationOnboarding makes the choice from premium status, the emoji's paid flag and
 * a remote-config switch, all read fresh on each call.
 */
package com.velralia.app.share

import com.velralia.app.MainNavigator
import com.velralia.app.MirrorNavigator
import com.velralia.core.data.Sticker
import com.velralia.core.data.StickerSearchShareData
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.monetization.BillingRepository
import com.velralia.core.monetization.hasPremium
import com.velralia.mira.MiraMonetizationOnboardingSource
import com.velralia.mira.MiraStickerSource

class ShareStickerUseCase(
    private val navigatorMain: MainNavigator,
    private val navigatorMirror: MirrorNavigator,
    private val remoteConfigRepository: RemoteConfigRepository,
    private val repositoryBilling: BillingRepository
) {

    private val hasSubscription
        get() = repositoryBilling.hasPremium

    fun shareStickerFromSearch(
        shareData: StickerSearchShareData
    ) {
        if (shouldShowMonetizationOnboarding(shareData.sticker)) {
            navigatorMirror.navigateToMonetizationOnboarding(MiraMonetizationOnboardingSource.SEARCH)
        } else {
            navigatorMain.navigateToShareSticker(shareData.sticker, MiraStickerSource.SEARCH)
        }
    }

    /**
     * Example: a non-premium user, a paid emoji and shouldLockStickerShare false give true, so
     * onboarding opens; with that flag true the result is false and the share goes ahead.
     */
    fun shouldShowMonetizationOnboarding(sticker: Sticker): Boolean {
        return !hasSubscription &&
                sticker.emoji.isPaid &&
                !remoteConfigRepository.shouldLockStickerShare
    }
}
