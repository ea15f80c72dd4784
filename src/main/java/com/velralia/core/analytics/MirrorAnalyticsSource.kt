/*
 * Declares the app's analytics calls, grouped by screen or feature. The logEvent methods report
 * actions and screen openings. The set methods record user and device attributes, such as camera
 * capabilities, keyboard locales and A/B test values. Several parameters are nullable.
 * logEventEmojiGenerationResult is annotated with @Throws(JSONException), so Java callers must
 * handle that checked exception.
 */
package com.velralia.core.analytics

import android.hardware.Camera
import android.util.DisplayMetrics

import com.velralia.core.camera.CameraMaskScaleMethod
import com.velralia.core.data.Sticker
import com.velralia.core.network.GenerateSource
import com.velralia.mira.MiraKeyboardStickerSharedSource
import com.velralia.mira.MiraStickerSource

import org.json.JSONException

/**
 * An implementation must accept null wherever the type allows it: language, profileId, faceId,
 * cpuAbi, cameraParameters, executionTimeMilliseconds and errorMessage.
 */
interface MirrorAnalyticsSource {

    // SESSION

    fun logEventAppStarted()

    fun logEventAppEnterForeground()

    fun logEventAppResignActive()


    // ================================================================================
    // GDPR


    fun logEventGdprScreenOpened()

    fun logEventGdprSubmitButtonClicked()


    // ================================================================================
    // LOGIN


    fun logEventLoginScreenOpened()


    // ================================================================================
    // MAIN SCREEN


    fun logEventMainScreenAddFriendmoji()

    fun logEventMainScreenOpenProfile()

    /**
     * This method and logEventMainScreenOpened take the same isFirstTime flag, so created and
     * opened are separate events that may both be sent for one screen.
     */
    fun logEventMainScreenCreated(isFirstTime: Boolean)

    fun logEventMainScreenOpened(isFirstTime: Boolean)

    fun logEventMainScreenFriendmojiBannerTapped()

    fun logEventMainScreenKeyboardBannerTapped()

    /**
     * The long-tapped sticker comes with its emotion, position and isRecent; language may be
     * null.
     */
    fun logEventMainScreenLongtapped(emotion: String,
                                     isFriendmoji: Boolean,
                                     position: Int,
                                     language: String?,
                                     isRecent: Boolean,
                                     sticker: Sticker)


    // ================================================================================
    // STICKER BANNER


    fun logEventTapOnStickerBanner(source: MiraStickerSource)

    fun logEventTapOnStickerBannerRetakePhoto()


    // ================================================================================
    // SEARCH ACTIVITY


    fun logEventSearchShownStickersBySearchString(searchString: String)

    /**
     * This is kept apart from logEventSearchShownStickersBySearchString: one takes a chosen
     * keyword, the other typed text, so callers pick the method by how the results were found.
     */
    fun logEventSearchShownStickersByKeyword(keyword: String)

    fun logEventSearchFieldBecameActive()


    // ================================================================================
    // CAMERA PREVIEW


    fun logEventCameraShowConfigurator(isShowForFriendmoji: Boolean)

    fun logEventCameraShowLogin()

    /**
     * isShowForFriendmoji matches the flag of logEventCameraShowConfigurator, so both camera
     * events can be split on the same condition.
     */
    fun logEventCameraGalleryOpened(isShowForFriendmoji: Boolean)

    fun logEventCameraSubmitTapped()

    fun logEventCameraPreviewTapped()

    /**
     * The set methods here sit in the camera preview group but record attributes, not events.
     * profileId and faceId are nullable, so null is a valid argument.
     */
    fun setIsPushNotificationsEnabled(isPushNotificationsEnabled: Boolean)

    fun setProfileId(profileId: String?)

    fun setFaceId(faceId: String?)

    fun setKeyboardInstalled(keyboardInstalled: Boolean)



    // ================================================================================
    // STICKER EDITOR


    fun logEventStickerEditorOpened(from: MirrorAnalyticsStickerEditorSource)

    /**
     * from is a MirrorAnalyticsStickerEditorSource; each constant carries a fixed string, e.g.
     * CELL_BUTTON carries stickers_cell_button.
     */
    fun logEventStickerEditorKeyboardOpened(from: MirrorAnalyticsStickerEditorSource)

    /**
     * There is also an Int overload, and Kotlin picks by static type: eventValue "big" reaches
     * this String version and 3 reaches the Int one. Both are tagged with a
     * MirrorAnalyticsStickerEditorType such as TEXT.
     */
    fun logEventStickerEditorStickerUpdated(eventType: MirrorAnalyticsStickerEditorType,
                                            eventValue: String)

    fun logEventStickerEditorStickerUpdated(eventType: MirrorAnalyticsStickerEditorType,
                                            eventValue: Int)


    // ================================================================================
    // ONBOARDING KEYBOARD HOW


    fun logEventOnboardingKeyboardHowScreenOpened()

    fun logEventOnboardingKeyboardTickPressed()

    fun logEventOnboardingKeyboardSwitchPressed()

    fun logEventOnboardingKeyboardInstallSkipped()


    // ================================================================================
    // ONBOARDING KEYBOARD INSTALL


    fun logEventOnboardingKeyboardSystemSettingsOpened()


    // ================================================================================
    // ONBOARDING FRIENDMOJI SCREEN


    fun logEventOnboardingFriendmojiScreenOpened()

    fun logEventOnboardingFriendmojiShowCamera()


    // ================================================================================
    // ONBOARDING STICKER SHARED


    fun logEventOnboardingStickerSharedSkipped()


    // ================================================================================
    // KEYBOARD DATASET


    fun logEventKeyboardSearchFieldBecameActive()

    fun logEventKeyboardShownStickersBySearchString(searchString: String)

    fun logEventKeyboardShownStickersByKeyword(keyword: String)

    /**
     * Takes both stickerId and the full Sticker. language is the only nullable parameter.
     */
    fun logEventKeyboardStickerTapped(stickerId: String,
                                      isFriendmoji: Boolean,
                                      emotion: String,
                                      host: String,
                                      position: Int,
                                      from: MiraKeyboardStickerSharedSource,
                                      language: String?,
                                      isRecent: Boolean,
                                      sticker: Sticker)

    /**
     * Same parameters as logEventKeyboardStickerTapped except that no Sticker is passed, so
     * nothing taken from the Sticker object reaches long-tap reporting.
     */
    fun logEventKeyboardStickerLongtapped(stickerId: String,
                                      isFriendmoji: Boolean,
                                      emotion: String,
                                      host: String,
                                      position: Int,
                                      from: MiraKeyboardStickerSharedSource,
                                      language: String?,
                                      isRecent: Boolean)


    // ================================================================================
    // CAMERA + STICKER


    fun logEventConstructorNextTapped()


    // ================================================================================
    // CAMERA + STICKER + FACE RATE


    fun logEventFaceRateSkipTapped()

    /**
     * Like logEventFaceRateSkipTapped, this carries no rating value; the method chosen is the only
     * information.
     */
    fun logEventFaceRateSubmitTapped()


    // ================================================================================
    // CAMERA + STICKER + FACE RATE + EMOJI GENERATION


    @Throws(JSONException::class)
    fun logEventEmojiGenerationResult(source: GenerateSource,
                                      isFriendmoji: Boolean,
                                      isSuccess: Boolean,
                                      executionTimeMilliseconds: Long?,
                                      errorMessage: String?)


    // ================================================================================
    // PROFILE


    fun logEventProfileScreenOpened()

    fun logEventProfileUpdateMemoji()

    fun logEventProfileShareApp()

    fun logEventProfileAppReview()

    fun logEventProfileInstallKeyboard()


    // ================================================================================
    // KEYBOARD OPENED


    fun logEventKeyboardLocaleChanged(locale: String)

    fun logEventKeyboardToggleToEmoji()


    // ================================================================================
    // KEYBOARD TEXT SUGGESTION + PUSH


    fun logEventKeyboardTextSuggestionUsed()

    /**
     * notificationId is a non-null String here and in logEventPushReceived, as in the local push
     * methods.
     */
    fun logEventPushOpened(notificationId: String)

    fun logEventPushReceived(notificationId: String)


    // ================================================================================
    // ADD STORY


    fun logEventAddStoryScreenOpened()

    fun logEventAddStoryClosed()

    /**
     * The selected and shared events take identical parameters. isFriendmoji and
     * isFriendmojiSelected are separate flags.
     */
    fun logEventAddStoryStickerSelected(emotion: String,
                                        isFriendmoji: Boolean,
                                        isFriendmojiSelected: Boolean,
                                        host: String,
                                        position: Int,
                                        language: String?,
                                        sticker: Sticker)

    fun logEventAddStorySharedSticker(emotion: String,
                                        isFriendmoji: Boolean,
                                        isFriendmojiSelected: Boolean,
                                        host: String,
                                        position: Int,
                                        language: String?,
                                        sticker: Sticker)

    /**
     * A yes/no attribute, unlike the add-story event calls around it.
     */
    fun setAtLeastOneStoryShared(isDone: Boolean)


    fun logEventAddStoryPhotoLibraryOpened()

    fun logEventAddStoryPhotoLibraryPhotoSelected()

    fun logEventAddStoryCameraPhotoTaken()

    /**
     * color arrives as a String with no format fixed by this interface.
     */
    fun logEventAddStoryBackgroundColorSelected(color: String)


    // ================================================================================
    // SHARE APP DIALOG


    fun logEventShareAppDialogShare(host: String)


    // ================================================================================
    // TELEGRAM BOT DIALOG


    fun logEventLinkTelegramBot(host: String)


    // ================================================================================
    // MIRA CONFIG


    fun setGooglePlayServicesStatus(googlePlayServicesStatus: MirrorAnalyticsGooglePlayServicesStatus)

    fun setCpuAbi(cpuAbi: String?)

    /**
     * Takes the whole DisplayMetrics object rather than chosen fields.
     */
    fun setDisplayMetrics(displayMetrics: DisplayMetrics)

    fun setCameraEnabled(isCameraEnabled: Boolean)

    fun setCameraExistsBack(isCameraExistsBack: Boolean)

    fun setCameraExistsFront(isCameraExistsFront: Boolean)

    /**
     * Uses android.hardware.Camera types, so callers pass that API's CameraInfo object.
     */
    fun setCameraInfo(cameraInfo: Camera.CameraInfo)

    /**
     * cameraFacing is a plain Int beside a nullable Parameters, so a facing can be reported even
     * when no Parameters object exists.
     */
    fun setCameraParameters(cameraFacing: Int,
                            cameraParameters: Camera.Parameters?)

    fun setFriendmojisCount(friendmojisCount: Int)

    /**
     * Each at-least-one setter takes a single Boolean flag, not a count.
     */
    fun setAtLeastOneShareDone(isDone: Boolean)

    fun setAtLeastOneLikeSet(isLikeSet: Boolean)

    fun setAtLeastOneDislikeSet(isDislikeSet: Boolean)

    fun setAtLeastOneAppShare(isDone: Boolean)

    fun setWhatsAppInstalled(isInstalled: Boolean)


    // ================================================================================
    // AB TESTING

    fun setABTestBigEyed(abTestValue: String)

    /**
     * The A/B test setters pass the raw variant string; no allowed values are defined here.
     */
    fun setWatermarkTestingType(abTestValue: String)

    fun setBannersAboveStickersTestingType(abTestValue: String)

    fun setShowShareDialogBeforeStickersTestingType(abTestValue: String)


    // ================================================================================
    // MIRA CAMERA CUSTOMIZATION


    fun setCameraMaskScaleMethod(cameraFacing: Int,
                                 cameraMaskScaleMethod: CameraMaskScaleMethod)

    /**
     * Per-facing companion of setCameraMaskScaleMethod, keyed by the same Int cameraFacing.
     */
    fun setCameraMaskScaleFactor(cameraFacing: Int,
                                 cameraMaskScaleFactor: Double)

    // ================================================================================
    // USER KEYBOARD INFO


    fun setKeyboardSubtypeCurrent(keyboardSubtypeCurrent: String)

    /**
     * Locales and their count are set separately and nothing links them, so callers pass both,
     * e.g. listOf("en", "de") and 2.
     */
    fun setKeyboardSubtypeLocales(keyboardSubtypeLocales: List<String>)

    fun setKeyboardSubtypeLocalesCount(keyboardSubtypeLocalesCount: Int)

    /**
     * A Boolean attribute, separate from the logEventKeyboardTextSuggestionUsed event.
     */
    fun setKeyboardTextSuggestionUsedOnce(keyboardTextSuggestionUsed: Boolean)

    /**
     * Created, opened and cancelled each take only notificationId, so matching ids are what relate
     * the three calls.
     */
    fun logEventLocalPushCreated(notificationId: String)

    fun logEventLocalPushOpened(notificationId: String)

    fun logEventLocalPushCancelled(notificationId: String)
}
