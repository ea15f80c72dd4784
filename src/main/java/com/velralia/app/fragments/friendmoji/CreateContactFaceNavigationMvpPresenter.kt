/*
 * Opens the camera for a contact and turns the result into a saved contact face. On first attach
 * it registers a GenerateFaceCallback listener and then asks the view to take a photo. Registering
 * the listener first means a result from the camera flow reaches this presenter. On a cancel the
 * view is dismissed at once. On a face, an IO coroutine stores the face in the profile's chosen
 * style for the contact, logs the event and then dismisses the view. Coroutines run under a
 * SupervisorJob that onDestroy cancels, so a save still pending at that point is cancelled.
 */
package com.velralia.app.fragments.friendmoji

import android.content.Context
import com.velralia.app.fragments.emojimaker.GenerateFaceCallback
import com.velralia.core.ProfileStorage
import com.velralia.core.data.GeneratedFaces
import com.velralia.core.data.repository.ContactFaceRepository
import com.velralia.mira.Mira
import com.velralia.mira.MiraCameraOpenedFrom
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import moxy.InjectViewState
import moxy.MvpPresenter
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.kodein
import org.kodein.di.generic.instance

@InjectViewState
class CreateContactFaceNavigationMvpPresenter(
    context: Context,
    private val contactId: String,
    private val source: MiraCameraOpenedFrom
) : MvpPresenter<CreateContactFaceNavigationMvpView>(), KodeinAware {

    override val kodein: Kodein by kodein(context)

    private val coroutineContext = SupervisorJob()
    private val coroutineScope = CoroutineScope(Dispatchers.IO + coroutineContext)

    private val profileStorage: ProfileStorage by instance()
    private val repositoryContactFace: ContactFaceRepository by instance()
    private val mira: Mira by instance()

    private val callbackGenerateFace: GenerateFaceCallback by instance()

    override fun onFirstViewAttach() {
        callbackGenerateFace.listener = object : GenerateFaceCallback.Listener {
            override fun onCancel() {
                viewState.dismiss()
            }

            override fun onFace(faces: GeneratedFaces, isFriendmoji: Boolean) {
                // The camera source is passed on as its string value for event logging.
                addContactFaceFromPhoto(faces, isFriendmoji, source.value)
            }

            // A sign-in result is ignored here.
            override fun onSignIn() {}
        }

        viewState.takePhoto(source)
    }

    override fun onDestroy() {
        super.onDestroy()
        coroutineContext.cancel()
    }

    private fun addContactFaceFromPhoto(faces: GeneratedFaces, isFriendmoji: Boolean, source: String): Job {
        return coroutineScope.launch {
            repositoryContactFace.addContactFaceFromPhoto(
                contactId,
                faces.getFace(profileStorage.faceStyle)
            )

            // The logged flag is the negation of isFriendmoji.
            mira.logEventFaceAdded(!isFriendmoji, source)

            // The view state is touched only on the main thread, so this coroutine switches away
            // from IO before dismissing.
            withContext(Dispatchers.Main) {
                viewState.dismiss()
            }
        }
    }
}
