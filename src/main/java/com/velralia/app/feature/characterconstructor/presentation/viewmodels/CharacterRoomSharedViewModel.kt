/*
 * Hands background image picks from a sender to a collector: each pick is queued in a channel and
 * read back as a flow, so each pick reaches one collector once.
 */
package com.velralia.app.feature.characterconstructor.presentation.viewmodels

import android.net.Uri
import androidx.lifecycle.ViewModel
import com.velralia.feature.backgroundselector.BackgroundImageSource
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

class CharacterRoomSharedViewModel : ViewModel() {

    data class BackgroundImage(
        val uri: Uri,
        val backgroundImageSource: BackgroundImageSource
    )

    /**
     * Unlimited capacity lets trySend succeed without suspending, and picks made while nothing
     * collects stay queued.
     */
    private val backgroundUriChannel = Channel<BackgroundImage>(capacity = Channel.UNLIMITED)
    val backgroundUriFlow: Flow<BackgroundImage>
        get() = backgroundUriChannel.receiveAsFlow()

    fun onBackgroundSelected(uri: Uri, backgroundImageSource: BackgroundImageSource) {
        backgroundUriChannel.trySend(BackgroundImage(uri, backgroundImageSource))
    }
}
