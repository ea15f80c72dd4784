/*
 * Turns fragment arguments and activity results into one-time navigation events for the emoji
 * constructor screen. On creation it queues an event. A face passed in the arguments opens the
 * constructor directly. Otherwise the user's own face is loaded on an IO scope and sent only if it
 * exists. Events go through an unbounded channel exposed as a flow, so they wait until the UI
 * collects them. Results for request code 2 either reload the own face or pop the back stack.
 */
package com.velralia.app.fragments.emojimaker.navigation

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.velralia.core.ApplicationContext
import com.velralia.core.ErrorDialogManager
import com.velralia.core.ProfileStorage
import com.velralia.core.data.Face
import com.velralia.core.data.repository.ContactFaceRepository
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.progress.ProgressBarManager
import com.velralia.mira.Mira
import com.velralia.mira.MiraCameraOpenedFrom
import com.velralia.mira.MiraConstructorSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.factory
import org.kodein.di.generic.instance

class EmojiUpdateNavigationViewModel(
    context: ApplicationContext,
    arguments: Bundle,
    private val profileStorage: ProfileStorage
) : ViewModel(), KodeinAware {

    override val kodein: Kodein by closestKodein(context)

    sealed class Event {
        object Dismiss : Event()
        object PopBackStackImmediate : Event()
        data class ShowConstructorByFace(val face: Face, val from: MiraConstructorSource?) : Event()
        data class ShowConstructorWithFaceMyself(val face: Face, val from: MiraConstructorSource?) : Event()
        data class ShowFaceRating(val face: Face) : Event()
        object ShowMonetizationOnboarding : Event()
    }

    /**
     * Ignores modelClass and always builds this view model through the Kodein factory, keyed by
     * the stored arguments Bundle.
     */
    class Factory(kodein: Kodein, private val arguments: Bundle)
        : ViewModelProvider.Factory {

        private val factory: (Bundle) -> EmojiUpdateNavigationViewModel
            by kodein.factory()

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return factory(arguments) as T
        }
    }

    /**
     * SupervisorJob stops one failed launch from cancelling the others. This scope lives outside
     * viewModelScope, so onCleared must cancel it.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private val repositoryFace: FaceRepository by instance()
    private val repositoryContactFace: ContactFaceRepository by instance()
    private val remoteConfigRepository: RemoteConfigRepository by instance()
    private val mira: Mira by instance()

    private val progressBarManager: ProgressBarManager by instance()
    private val errorDialogManager: ErrorDialogManager by instance()

    /**
     * The "constructor_from" argument is required, because a missing value fails this non-null
     * cast and construction throws.
     */
    private val from: MiraConstructorSource = arguments.getSerializable("constructor_from") as MiraConstructorSource
    private val face: Face? = arguments.getParcelable("face")
    private val contactId: String? = arguments.getString("contact_id")

    val cameraOpenedFrom: MiraCameraOpenedFrom = MiraCameraOpenedFrom.CONSTRUCTOR

    /**
     * With UNLIMITED capacity, trySendBlocking never waits or drops, so events sent during init
     * are buffered until a collector attaches.
     */
    private val eventsChannel = Channel<Event>(capacity = Channel.UNLIMITED)
    /**
     * Each get wraps the same channel, so every event reaches only one collector even if several
     * collect at once.
     */
    val eventsFlow: Flow<Event>
        get() = eventsChannel.receiveAsFlow()

    init {
        if (face != null) {
            eventsChannel.trySendBlocking(Event.ShowConstructorByFace(face, from))
        }
        else {
            coroutineScope.launch {
                // If no own face is stored, nothing is sent and the screen stays empty of
                // constructor content.
                val face = repositoryFace.faceMyself ?: return@launch

                eventsChannel.trySendBlocking(Event.ShowConstructorWithFaceMyself(face = face, from = from))
            }
        }
    }

    override fun onCleared() {
        super.onCleared()

        coroutineScope.cancel()
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            2 -> {
                when (resultCode) {
                    // Result 1 reloads the own face and reopens the constructor with a null
                    // source. Any other result or request code is ignored.
                    1 -> {
                        coroutineScope.launch {
                            val face = repositoryFace.faceMyself ?: return@launch

                            eventsChannel.trySendBlocking(Event.ShowConstructorWithFaceMyself(face = face, from = null))
                        }
                    }
                    2 -> {
                        eventsChannel.trySendBlocking(Event.PopBackStackImmediate)
                    }
                }
            }
        }
    }
}
