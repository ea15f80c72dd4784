/*
 * Holds the consent screen state. The terms text is built once, at construction, from the submit
 * button label. On submit, consent is recorded in the profile, contacts permission is requested,
 * and then a navigation event is emitted. Events go through a channel exposed with receiveAsFlow,
 * so each event reaches only one collector.
 */
package com.velralia.app.feature.friendmoji

import android.Manifest
import android.text.SpannableString

import androidx.lifecycle.ViewModel

import com.velralia.app.feature.termstext.TermsTextUseCase
import com.velralia.core.PermissionRequestsManager
import com.velralia.core.ProfileStorage
import com.velralia.core.data.repository.StringRepository

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

class FriendmojiConsentViewModel(
        private val managerPermissionRequests: PermissionRequestsManager,
        private val profileStorage: ProfileStorage,
        repositoryString: StringRepository,
        useCaseTermsText: TermsTextUseCase
): ViewModel() {

    val termsText: SpannableString = useCaseTermsText.getTermsText(
        repositoryString.getString(R.string.get_started_submit_button)
    )

    /**
     * With UNLIMITED capacity, trySend never fails for lack of space. An event sent while nothing
     * collects waits in the channel until a collector arrives.
     */
    private val eventsChannel = Channel<Event>(Channel.UNLIMITED)
    val eventsFlow: Flow<Event>
        get() = eventsChannel.receiveAsFlow()

    sealed class Event {
        object NavigateToFriendmoji : Event()
    }

    fun submitConsent() {
        profileStorage.hasFriendmojiConsent = true
        // Navigation proceeds whatever the permission result is
        managerPermissionRequests.requestPermission(
                Manifest.permission.READ_CONTACTS
        ) { _, _, _ ->
            eventsChannel.trySend(Event.NavigateToFriendmoji)
        }
    }

}
