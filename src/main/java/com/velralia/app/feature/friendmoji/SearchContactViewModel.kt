/*
 * Backs the friendmoji contact search screen. Queries go to the search use case, and its results
 * flow is exposed unchanged. Taps on a contact are logged through mira, then the add-to-friend or
 * share use case runs in a background coroutine. Failures from those coroutines go to the error
 * dialog manager, and cancellation of an add request is swallowed silently.
 */
package com.velralia.app.feature.friendmoji

import androidx.lifecycle.ViewModel
import com.velralia.core.ErrorDialogManager
import com.velralia.core.data.ContactItemViewData
import com.velralia.mira.Mira
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class SearchContactViewModel(
    private val mira: Mira,
    private val managerErrorDialog: ErrorDialogManager,
    private val useCaseSearchContact: SearchContactUseCase,
    private val useCaseShareContactFace: ShareContactFaceUseCase,
    private val useCaseAddContactToFriend: AddContactToFriendUseCase
) : ViewModel() {

    val searchedContactsFlow = useCaseSearchContact.searchedContactsFlow
    /**
     * A SupervisorJob keeps one failed launch from cancelling the scope, so later taps still start
     * new work on Dispatchers.Default.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * Passed straight through from the add-to-friend use case, like the search flow above.
     */
    val facesIdsAddingToFriendFlow = useCaseAddContactToFriend.facesIdsAddingToFriendFlow

    fun searchContact(query: String) {
        useCaseSearchContact.searchContact(query)
    }

    fun addContactFaceToFriendClicked(contact: ContactItemViewData) {
        val faceId = contact.faceId

        // A contact with a null faceId is ignored entirely: nothing is logged and no add request
        // starts.
        if (faceId != null) {
            mira.logEventFriendmojiContactAddFriendTapped(faceId)

            coroutineScope.launch {
                try {
                    // The contact's current isFaceAdded state travels with the id; the use case
                    // decides what to do with it.
                    useCaseAddContactToFriend.addToFriend(faceId, contact.isFaceAdded)
                } catch (e: CancellationException) {
                    // Ignore and do not show error dialog
                } catch (e: Throwable) {
                    managerErrorDialog.showErrorDialog(e)
                }
            }
        }
    }

    fun shareContactClicked(contact: ContactItemViewData) {
        // Only the log needs a face id, so the share still runs when faceId is null.
        contact.faceId?.let { mira.logEventFriendmojiContactShareTapped(it) }

        coroutineScope.launch {
            try {
                useCaseShareContactFace.shareContactFace(contact)
            } catch (e: Throwable) {
                managerErrorDialog.showErrorDialog(e)
            }
        }
    }
}
