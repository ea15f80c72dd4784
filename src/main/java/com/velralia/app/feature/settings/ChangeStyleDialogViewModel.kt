package com.velralia.app.feature.settings

import androidx.lifecycle.ViewModel
import com.velralia.core.data.mira
import com.velralia.core.ProfileStorage
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.mira.Mira
import com.velralia.mira.MiraChangeStyleSource

class ChangeStyleDialogViewModel(
    private val profileStorage: ProfileStorage,
    private val settingsEventsSender: SettingsEventsSender,
    private val mira: Mira,
    private val remoteConfigRepository: RemoteConfigRepository
) : ViewModel() {

    val faceStyle: FaceStyle get() = profileStorage.faceStyle

    /**
     * The host applies the style (ChangeFaceStyle event); the dialog only reports the choice.
     */
    fun selectFaceStyle(faceStyle: FaceStyle) {
        mira.logEventChangeStyleTapped(faceStyle.mira, MiraChangeStyleSource.SETTINGS)
        settingsEventsSender.send(SettingsEvent.ChangeFaceStyle(faceStyle))
    }

    /**
     * MAU is offered only when remote config serves faces in that style (its default MAU friend).
     */
    fun isMauStyleEnabled(): Boolean = remoteConfigRepository.getDefaultFriendId(FaceStyle.MAU) != null
}
