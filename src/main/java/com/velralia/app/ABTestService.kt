/*
 * Reads experiment and monetization settings from the remote config repository and reports each
 * one as an A/B test group or user property to two analytics sinks: the injected Mira instance and
 * the static MirrorAnalytics object. Mira takes its own types (MiraAbTestType, or values mapped
 * through the mira extension), while MirrorAnalytics gets plain strings built from the private
 * ABTestType enum. sendAnalytics holds no state between calls, so calling it again re-sends
 * whatever the remote config returns at that moment.
 */
package com.velralia.app

import com.velralia.app.analytics.MirrorAnalytics
import com.velralia.core.FirstStartLocation
import com.velralia.core.ProfileStorage
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.monetization.mira
import com.velralia.core.network.service.MirrorNetworkService
import com.velralia.mira.Mira
import com.velralia.mira.MiraAbTestType

class ABTestService (
    private val profileStorage: ProfileStorage,
    private val serviceMirror: MirrorNetworkService,
    private val remoteConfigRepository: RemoteConfigRepository,
    private val mira: Mira
) {

    fun sendAnalytics() {
        mira.setMonetizationOnboardingVersion(remoteConfigRepository.getMonetizationOnboardingVersion())
        mira.setKeyboardMonetizationEnabled(remoteConfigRepository.isKeyboardMonetizationEnabled())
        // The mira extension maps each config value into the form Mira accepts before it is sent.
        mira.setMonetizationOnboardingSkipButtonPosition(remoteConfigRepository.getMonetizationOnboardingSkipButtonPosition().mira)
        mira.setMonetizationOnboardingFirstStartLocation(remoteConfigRepository.getMonetizationOnboardingFirstStartLocation().mira)
        mira.setMonetizationIcon(remoteConfigRepository.getMonetizationIcon().mira)
        // The subscriptions count is a fixed 3 and does not come from remote config.
        mira.setSubscriptionsCount(3)
        mira.setLocalOnboardingNotificationIsEnabled(remoteConfigRepository.getLocalOnboardingNotificationIsEnabledJson())
        mira.setGridStickersPerRow(remoteConfigRepository.getGridStickersPerRow())
        mira.setABTestActionUnits(
            if (remoteConfigRepository.getShouldUseActionUnitsInsteadOfFaceIconUrl()) {
                MiraAbTestType.TEST
            } else {
                MiraAbTestType.CONTROL
            }
        )
        mira.setABTestMonetizationOnboardingLaunchDays(remoteConfigRepository.getMonetizationOnboardingLaunchDaysJson())
        mira.setSingleTapPurchaseEnabled(remoteConfigRepository.isSingleTapPurchaseEnabled())
        // The gif sets group is always reported as "test", whatever the config holds.
        MirrorAnalytics.setABTestGifSets(ABTestType.TEST.value)
        MirrorAnalytics.setABTestGroupGridExpandedCategories(remoteConfigRepository.getTestGridExpandedCategoriesGroup())
        MirrorAnalytics.setABTestBigEyed(
            when (remoteConfigRepository.getDefaultFaceStyle()) {
                FaceStyle.KENGA -> ABTestType.CONTROL.value
                FaceStyle.ANIME, FaceStyle.MAU -> ABTestType.TEST.value
            }
        )
        MirrorAnalytics.setABTestGroupShareCounter(remoteConfigRepository.getTestShareCounter())
        MirrorAnalytics.setABTestShowConstructorAfterCamera(remoteConfigRepository.getTestShowConstructorAfterCamera())
        MirrorAnalytics.setABTestShouldDisplayConstructorWithStickers(
            (if (remoteConfigRepository.getShouldDisplayConstructorWithStickers()) {
                ABTestType.TEST
            } else {
                ABTestType.CONTROL
            }).value
        )
        // Only CAMERA and MEMOJI report a grid sorting group; for any other start location the
        // property is left unset.
        when (remoteConfigRepository.getFirstStartLocation()) {
            FirstStartLocation.CAMERA -> {
                MirrorAnalytics.setABTestGroupForNewGridSortingTest(ABTestType.CONTROL.value)
            }
            FirstStartLocation.MEMOJI -> {
                MirrorAnalytics.setABTestGroupForNewGridSortingTest(ABTestType.TEST.value)
            }
            else -> {
            }
        }
        // The default friend property is sent only when the config returns a non-null value.
        remoteConfigRepository.getTestDefaultFriend()?.also {
            MirrorAnalytics.setABTestDefaultFriend(it)
        }
    }

    /**
     * Maps each group to the lowercase string MirrorAnalytics receives, e.g. TEST becomes "test".
     */
    private enum class ABTestType(val value: String) {
        CONTROL("control"),
        TEST("test");
    }
}
