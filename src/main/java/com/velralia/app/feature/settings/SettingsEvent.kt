/*
 * Lists the one-shot actions a settings screen can emit as a sealed hierarchy, so a when over them
 * can be exhaustive; only ChangeFaceStyle carries data.
 */
package com.velralia.app.feature.settings

import com.velralia.core.data.FaceStyle

sealed class SettingsEvent {
    /**
     * shouldNavigateToRoom defaults to true, so callers must pass false to change the style
     * without navigating.
     */
    data class ChangeFaceStyle(val faceStyle: FaceStyle, val shouldNavigateToRoom: Boolean = true) : SettingsEvent()
    object DeleteAccount : SettingsEvent()
    object ShowMonetizationOnboarding : SettingsEvent()
    object SelectLocale : SettingsEvent()
    object ShareApp : SettingsEvent()
    object SignIn : SettingsEvent()
    object Logout : SettingsEvent()
    object ShowConstructor : SettingsEvent()
    object ExportStickerPack : SettingsEvent()
    object InstallKeyboard : SettingsEvent()
    object OpenKeyboardSettings : SettingsEvent()
}
