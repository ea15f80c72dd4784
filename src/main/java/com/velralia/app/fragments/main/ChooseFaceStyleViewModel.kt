/*
 * Lets the user pick one of two pre-generated faces, each paired with a face style, and submit the
 * pick. The select methods store the chosen face and style in LiveData. submitFace reads that
 * value, logs it, saves the style to the profile, and queues a submit event. The Factory builds
 * the model through Kodein with the fragment's arguments.
 */
package com.velralia.app.fragments.main

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.velralia.core.ProfileStorage
import com.velralia.core.data.Face
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.GeneratedFaces
import com.velralia.core.data.mira
import com.velralia.mira.Mira
import com.velralia.mira.MiraChangeStyleSource
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.sendBlocking
import org.kodein.di.direct
import org.kodein.di.Factory
import org.kodein.di.Kodein
import org.kodein.di.TT
import org.kodein.di.TypeReference

class ChooseFaceStyleViewModel(
    arguments: Bundle,
    private val mira: Mira,
    private val profileStorage: ProfileStorage
) : ViewModel() {
    /**
     * The `!!` throws when the arguments hold no parcelable under "faces", so the caller must
     * always put it there.
     */
    val faces: GeneratedFaces = arguments.getParcelable("faces")!!

    /**
     * Unlimited capacity means the buffer never fills, so sendBlocking in submitFace never waits
     * for a receiver; events queue until read.
     */
    private val eventsChannel = Channel<Event>(Channel.UNLIMITED)
    val eventsReceiveChannel: ReceiveChannel<Event> = eventsChannel

    private val selectedFaceWithStyleMutableLive = MutableLiveData<FaceWithStyle>()
    val selectedFaceWithStyleLive: LiveData<FaceWithStyle> = selectedFaceWithStyleMutableLive

    /**
     * Does nothing until onFaceKengaSelected or onFaceAnimeSelected has run. The style is saved
     * before the event is sent, so a receiver of the event finds it already in profileStorage.
     */
    fun submitFace() {
        selectedFaceWithStyleLive.value?.let { faceWithStyle ->
            mira.logEventChooseStyleButtonTapped(
                faceWithStyle.faceStyle.mira,
                MiraChangeStyleSource.ONBOARDING
            )

            profileStorage.faceStyle = faceWithStyle.faceStyle

            eventsChannel.sendBlocking(SubmitFaceEvent(faceWithStyle.face))
        }
    }

    fun onFaceKengaSelected() {
        selectedFaceWithStyleMutableLive.value = FaceWithStyle(faces.faceKenga, FaceStyle.KENGA)
    }

    fun onFaceAnimeSelected() {
        selectedFaceWithStyleMutableLive.value = FaceWithStyle(faces.faceAnime, FaceStyle.ANIME)
    }

    class Factory(
        kodein: Kodein,
        private val arguments: Bundle
    ) : ViewModelProvider.Factory {
        // Resolves the view model from the Kodein container, taking the fragment arguments as factory argument
        private val factory: (Bundle) -> ChooseFaceStyleViewModel = kodein.direct.Factory(
            TT(object : TypeReference<Bundle>() {}),
            TT(object : TypeReference<ChooseFaceStyleViewModel>() {})
        )

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // The requested modelClass is ignored, so this always returns a
            // ChooseFaceStyleViewModel; asking for any other class fails when the caller uses the
            // result.
            return factory(arguments) as T
        }
    }

    interface Event
    data class SubmitFaceEvent(val face: Face) : Event

    data class FaceWithStyle(val face: Face, val faceStyle: FaceStyle)
}
