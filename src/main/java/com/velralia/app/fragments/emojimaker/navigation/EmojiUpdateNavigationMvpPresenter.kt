/*
 * Coordinates the emoji-update flow. On first attach it takes over the shared face-generation
 * listener and uses the Bundle arguments to either open the constructor (for a given face or by
 * the friendmoji flag) or ask the view to retake a photo. A generated face is saved either as the
 * user's own face, which may then lead to a rating prompt, or as the face of the contact passed in
 * the arguments; either way the view then shows the constructor or the rating. Repository work
 * runs in an IO-backed scope, and view calls run on Main; onDestroy cancels that scope and gives
 * back the replaced listener.
 */
package com.velralia.app.fragments.emojimaker.navigation

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.velralia.core.ErrorDialogManager
import com.velralia.app.fragments.emojimaker.GenerateFaceCallback
import com.velralia.core.progress.ProgressBarManager
import com.velralia.core.ProfileStorage
import com.velralia.core.data.Face
import com.velralia.core.data.GeneratedFaces
import com.velralia.core.data.repository.ContactFaceRepository
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.mira.Mira
import com.velralia.mira.MiraCameraOpenedFrom
import com.velralia.mira.MiraConstructorSource

import org.kodein.di.KodeinAware
import org.kodein.di.android.kodein
import org.kodein.di.generic.instance

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import moxy.InjectViewState
import moxy.MvpPresenter

import timber.log.Timber

@InjectViewState
class EmojiUpdateNavigationMvpPresenter(context: Context, arguments: Bundle): MvpPresenter<EmojiUpdateNavigationMvpView>(), KodeinAware {

    /**
     * Resolved from the passed context; every `by instance` dependency below is looked up lazily
     * through it.
     */
    override val kodein by kodein(context)

    /**
     * SupervisorJob keeps one failed launch from cancelling the others; the whole scope is
     * cancelled in onDestroy.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    internal val context = context.applicationContext

    internal val profileStorage by instance<ProfileStorage>()
    internal val repositoryFace by instance<FaceRepository>()
    private val repositoryContactFace by instance<ContactFaceRepository>()
    internal val remoteConfigRepository by instance<RemoteConfigRepository>()
    internal val mira by instance<Mira>()
    internal val progressBarManager by instance<ProgressBarManager>()
    internal val errorDialogManager by instance<ErrorDialogManager>()
    private val callbackGenerateFace by instance<GenerateFaceCallback>()
    // The listener this screen replaces (the main screen's), given back in onDestroy.
    private var listenerReplaced: GenerateFaceCallback.Listener? = null

    /**
     * getBoolean yields false for a missing key, so without arguments the presenter goes to
     * retakePhoto.
     */
    private val shouldDisplayConstructor = arguments.getBoolean("should_display_constructor")
    private val isFriendmoji = arguments.getBoolean("is_friendmoji")
    /**
     * Null when no "constructor_from" argument was given (the view passes null for it).
     */
    private val from = arguments.getSerializable("constructor_from") as MiraConstructorSource?
    private val face: Face? = arguments.getParcelable("face")
    /**
     * A null contactId sends generated faces to the user's own face; a non-null one sends them to
     * that contact.
     */
    private val contactId = arguments.getString("contact_id")
    private val source = MiraCameraOpenedFrom.CONSTRUCTOR

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        // The current listener must be read before it is overwritten on the next line, or
        // onDestroy would have nothing to restore.
        listenerReplaced = callbackGenerateFace.listener
        callbackGenerateFace.listener = object: GenerateFaceCallback.Listener {
            // Sign-in events are ignored on this screen.
            override fun onSignIn() {}

            override fun onCancel() {
                viewState.popBackStackImmediate()
            }

            override fun onFace(faces: GeneratedFaces, isFriendmoji: Boolean) {
                if (contactId == null)
                    updateStickerAndMoveToNextFragment(faces, isFriendmoji, source.value)
                else
                    replaceContactFaceAndShowConstructor(contactId, faces)
            }
        }

        if (shouldDisplayConstructor) {
            if (face != null) {
                viewState.showConstructorByFace(face, from)
            } else {
                viewState.showConstructor(isFriendmoji, from)
            }
        } else {
            viewState.retakePhoto(isFriendmoji, source)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling first stops pending saves from calling the view after it is gone; restoring
        // the listener gives face events back to the previous owner.
        coroutineScope.cancel()
        callbackGenerateFace.listener = listenerReplaced
    }

    /**
     * Only requestCode 4 and 3 with resultCode 1 or 2 trigger navigation; any other pair, and the
     * data Intent, are ignored.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            4 -> {
                when (resultCode) {
                    1 -> {
                        viewState.showConstructor(isFriendmoji = false, from = null)
                    }
                    2 -> {
                        viewState.popBackStackImmediate()
                    }
                }
            }

            3 -> {
                when (resultCode) {
                    1 -> {
                        viewState.dismiss()
                    }
                    2 -> {
                        viewState.takePhoto(isFriendmoji = false, source = source)
                    }
                }
            }
        }
    }

    private fun updateStickerAndMoveToNextFragment(faces: GeneratedFaces, isFriendmoji: Boolean, source: String) {
        // Shown before the launch and hidden in finally, so success, error and cancellation all
        // remove the same progress bar id.
        val progressBarId = progressBarManager.show()

        coroutineScope.launch {
            try {
                // Of the generated faces, only the variant matching the stored face style is
                // saved.
                faces.getFace(profileStorage.faceStyle).let { face ->
                    val faceId = face.id

                    repositoryFace.selectFaceAndFetchData(context, faceId, isFriendmoji)
                    repositoryFace.setIsEditable(faceId, face.isEditable)

                    mira.logEventFaceAdded(!isFriendmoji, source)

                    withContext(Dispatchers.Main) {
                        // The counter is raised before the check. For example, if faceRatePeriod
                        // contains 3, the third face saved here shows the rating instead of the
                        // constructor.
                        profileStorage.facesCountForRating++

                        if (remoteConfigRepository.faceRatePeriod.contains(profileStorage.facesCountForRating)) {
                            viewState.showFaceRating(face)
                        } else {
                            viewState.showConstructor(false, null)
                        }
                    }
                }
            } catch (e: Throwable) {
                // Cancellation is rethrown so that onDestroy's cancel ends the coroutine without
                // an error dialog.
                if (e is CancellationException) throw e
                Timber.e(e)
                errorDialogManager.showErrorDialog(e)
            } finally {
                progressBarManager.hide(progressBarId)
            }
        }
    }

    /**
     * Launched on Main, so the progress bar and view calls stay on the main thread; only the
     * contact-face write moves to IO.
     */
    private fun replaceContactFaceAndShowConstructor(contactId: String, faces: GeneratedFaces) = coroutineScope.launch(Dispatchers.Main) {
        val progressBarId = progressBarManager.show()
        val face = faces.getFace(profileStorage.faceStyle)

        try {
            withContext(Dispatchers.IO) {
                repositoryContactFace.addContactFaceFromPhoto(contactId, face)
            }
            viewState.showConstructorByFace(face, from)
        } catch (e: Throwable) {
            errorDialogManager.showErrorDialog(e)
        } finally {
            progressBarManager.hide(progressBarId)
        }
    }
}
