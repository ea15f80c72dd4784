/*
 * Exposes the face style stored in the profile, read from storage on every access rather than
 * cached.
 */
package com.velralia.app.fragments.dialogs

import androidx.lifecycle.ViewModel
import com.velralia.core.ProfileStorage
import com.velralia.core.data.FaceStyle

class ChangeStyleDialogViewModel(
    private val profileStorage: ProfileStorage
) : ViewModel() {

    val faceStyle: FaceStyle get() = profileStorage.faceStyle

}
