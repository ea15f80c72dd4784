/*
 * Reads the current remote config values and pushes each one to Mira as an analytics or A/B test
 * property in a single sendAnalytics call, keeping no state of its own. Repository enums are
 * converted to Mira's types through the imported `.mira` extensions. Booleans and enum choices are
 * folded into TEST or CONTROL groups, either as MiraAbTestType or as the "test"/"control" strings
 * of the private ABTestType. A few values are fixed in code rather than read from config.
 */
package com.velralia.app

import com.velralia.core.FirstStartLocation
import com.velralia.core.analytics.ABTestService
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.data.repository.mira
import com.velralia.core.monetization.mira
import com.velralia.mira.Mira
import com.velralia.mira.MiraAbTestType

class ABTestServiceImpl(
    private val remoteConfigRepository: RemoteConfigRepository,
    private val mira: Mira
) : ABTestService {

    /**
     * Supplies the "control"/"test" strings for Mira setters that take a String rather than a
     * MiraAbTestType.
     */
    private enum class ABTestType(val value: String) {
        CONTROL("control"),
        TEST("test")
    }

    override fun sendAnalytics() {
        mira.setIsHalfYearlySubscriptionEnabled(remoteConfigRepository.isHalfYearlySubscriptionEnabled)
        mira.setMonetizationOnboardingVersion(remoteConfigRepository.monetizationOnboardingVersion)
        mira.setKeyboardMonetizationEnabled(remoteConfigRepository.isKeyboardMonetizationEnabled)
        // `.mira` here is an extension from the imported packages that maps the repository's enum
        // onto the type Mira expects.
        mira.setMonetizationOnboardingSkipButtonPosition(remoteConfigRepository.monetizationOnboardingSkipButtonPosition.mira)
        mira.setMonetizationOnboardingFirstStartLocation(remoteConfigRepository.monetizationOnboardingFirstStartLocation.mira)
        mira.setMonetizationIcon(remoteConfigRepository.monetizationIcon.mira)
        // Hard-coded to 3; no remote config value is consulted.
        mira.setSubscriptionsCount(3)
        mira.setLocalOnboardingNotificationIsEnabled(remoteConfigRepository.localOnboardingNotificationIsEnabledJson)
        mira.setGridStickersPerRow(remoteConfigRepository.gridStickersPerRow)
        // A true flag reports the TEST group and false reports CONTROL.
        mira.setABTestActionUnits(
            if (remoteConfigRepository.shouldUseActionUnitsInsteadOfFaceIconUrl) MiraAbTestType.TEST else MiraAbTestType.CONTROL
        )
        mira.setABTestMonetizationOnboardingLaunchDays(remoteConfigRepository.monetizationOnboardingLaunchDaysJson)
        mira.setSingleTapPurchaseEnabled(remoteConfigRepository.isSingleTapPurchaseEnabled)
        mira.setIsDecideWheelEnabled(remoteConfigRepository.isDecideWheelEnabled)
        mira.setShouldDisplayKeyboardOnboardingOnStart(remoteConfigRepository.shouldDisplayKeyboardOnboardingOnStart)
        mira.setToolbarRightIcon(remoteConfigRepository.toolbarRightIcon.mira)
        mira.setIsMonetizationButtonAnimationEnabled(remoteConfigRepository.isMonetizationButtonAnimationEnabled)
        // Every user is reported in the TEST group; nothing from the repository feeds this value.
        mira.setABTestGifSets(ABTestType.TEST.value)
        mira.setABTestGroupGridExpandedCategories(remoteConfigRepository.testGridExpandedCategoriesGroup)
        // No else branch: adding a FaceStyle value breaks compilation until it is mapped here.
        // Kenga is the control style; the big-eyed styles are the test group.
        mira.setABTestBigEyed(when (remoteConfigRepository.defaultFaceStyle) {
            FaceStyle.KENGA -> MiraAbTestType.CONTROL
            FaceStyle.ANIME, FaceStyle.MAU -> MiraAbTestType.TEST
        })
        mira.setABTestShowConstructorAfterCamera(remoteConfigRepository.testShowConstructorAfterCamera)
        // Same true-to-test mapping as above, but sent as the plain string "test" or "control".
        mira.setABTestShouldDisplayConstructorWithStickers(
            if (remoteConfigRepository.shouldDisplayConstructorWithStickers) ABTestType.TEST.value else ABTestType.CONTROL.value
        )

        // CAMERA reports "control" and MEMOJI reports "test"; any other location sends nothing for
        // this test.
        when (remoteConfigRepository.firstStartLocation) {
            FirstStartLocation.CAMERA -> mira.setABTestGroupForNewGridSortingTest(ABTestType.CONTROL.value)
            FirstStartLocation.MEMOJI -> mira.setABTestGroupForNewGridSortingTest(ABTestType.TEST.value)
            else -> {}
        }

        // When no default friend is configured (null), the setter is not called at all.
        remoteConfigRepository.testDefaultFriend?.let {
            mira.setABTestDefaultFriend(it)
        }

    }

}
