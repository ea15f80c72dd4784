/*
 * Moxy presenter for a screen of friend faces and phone contacts: on first attach it streams
 * friend faces from a coroutine flow and contact rows from an Rx stream into the view state, then
 * asks for the contacts permission once. onResume and onPause start and stop a rotating sticker
 * preview that is shown while the permission is missing. The permission callback updates flags in
 * profile storage and may open the app settings page. Taps lead to the face constructor, the
 * camera or a sticker dialog, and adding a friend sends a network select while tracking ids still
 * in flight. Rx work lives in a CompositeDisposable and coroutine work in an IO scope, and
 * onDestroy ends both.
 */
package com.velralia.app.fragments.main

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

import com.velralia.core.PermissionRequestsManager
import com.velralia.core.ProfileStorage
import com.velralia.core.data.ContactItemViewData
import com.velralia.core.data.Face
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.repository.ContactFaceRepository
import com.velralia.core.data.repository.ContactItemViewDataRepository
import com.velralia.core.data.repository.ContactRepository
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.StickerRepository
import com.velralia.core.network.RemoteDataFetcher
import com.velralia.core.network.service.MirrorNetworkService
import com.velralia.core.utils.ExceptionUtils
import com.velralia.mira.Mira
import com.velralia.mira.MiraCameraOpenedFrom

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.Observables
import io.reactivex.schedulers.Schedulers

import java.util.Locale
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.rx2.awaitFirst

import moxy.InjectViewState
import moxy.MvpPresenter

import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.kodein
import org.kodein.di.generic.instance

import timber.log.Timber

@InjectViewState
class FriendmojiMvpPresenter(private val context: Context) : MvpPresenter<FriendmojiMvpView>(), KodeinAware {

    companion object {

        private const val EMOJI_ID_HAPPY_TOGETHER = "249869596"
        private const val EMOJI_ID_TOGETHER_IN_THE_CAR = "487723282"
        private const val EMOJI_ID_GOOD_NIGHT_TOGETHER = "735886075"
        /**
         * The list order sets the rotation order of the no-contacts sticker: tick 0 picks index 0,
         * tick 1 picks index 1, tick 3 wraps back to index 0.
         */
        internal val READ_CONTACTS_PERMISSION_DENIED_EMOJI_IDS =
                listOf(EMOJI_ID_TOGETHER_IN_THE_CAR, EMOJI_ID_HAPPY_TOGETHER, EMOJI_ID_GOOD_NIGHT_TOGETHER)
    }

    override val kodein by kodein(context)

    private val profileStorage: ProfileStorage by instance()

    private val mira: Mira by instance()

    private val serviceNetwork: MirrorNetworkService by instance()

    private val repositoryFace: FaceRepository by instance()

    private val repositoryContact: ContactRepository by instance()

    private val repositoryContactItemViewData: ContactItemViewDataRepository by instance()

    private val repositoryContactFace: ContactFaceRepository by instance()

    private val repositorySticker: StickerRepository by instance()

    private val remoteDataFetcher: RemoteDataFetcher by instance()

    private val permissionRequestsManager: PermissionRequestsManager by instance()

    private val disposeBag = CompositeDisposable()

    /**
     * A SupervisorJob keeps one failing child, such as a refresh, from cancelling its siblings,
     * such as the long-running faces collector.
     */
    private val coroutineContext = SupervisorJob()

    /**
     * Every launch starts on IO, and view calls switch to Main with withContext.
     */
    private val coroutineScope = CoroutineScope(coroutineContext + Dispatchers.IO)

    /**
     * Holds the face ids whose select request is still pending. It is changed only on Main inside
     * addToFriend, and the view gets a toSet copy of it.
     */
    internal val faceIdsAddingToFriend = mutableSetOf<String>()

    /**
     * Kept apart from disposeBag so onPause can stop only this stream while the contacts
     * subscription keeps running.
     */
    private var disposableNoContactsStickers: Disposable? = null

    /**
     * Read from profile storage on every access, so a style change takes effect on the next
     * onResume.
     */
    private val shouldDisplayNoContactsSticker: Boolean
        get() = profileStorage.faceStyle == FaceStyle.KENGA

    private val locale: Locale
        get() = Locale.getDefault()

    /**
     * Runs once per presenter, so the streams are not subscribed again when the view is
     * reattached.
     */
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        setupFacesObservable()
        setupContactsObservable()
        requestContactsPermissionOnce()
    }

    private fun setupNoContactsStickers() {
        // Worked example: interval emits 0 after 2 s, 1 after 4 s and so on. With three ids, tick
        // 4 gives 4 % 3 = 1, which selects the second id. The modulo is taken on the Long before
        // toInt.
        val observableStickerIds = Observable
                .interval(2, TimeUnit.SECONDS)
                .map { it % READ_CONTACTS_PERMISSION_DENIED_EMOJI_IDS.size }
                .map(Long::toInt)
                .map { READ_CONTACTS_PERMISSION_DENIED_EMOJI_IDS[it] }

        // combineLatest emits only after both the tick stream and the self face have emitted once.
        // After that, a new sticker is built on every tick and on every change to the self face.
        disposableNoContactsStickers = Observables
                .combineLatest(observableStickerIds, repositoryFace.faceMyselfObservable.subscribeOn(Schedulers.io()))
                .map { repositorySticker.createStickerWithId(locale, it.second, it.first) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(viewState::showNoContactSticker)
    }

    fun onContactItemViewDataBind(contactItemViewData: ContactItemViewData) {
        repositoryContactFace.generateFace(contactItemViewData)
    }

    /**
     * With permission, the section is enabled and the never-ask flag is cleared. Without it, the
     * stored flag goes to the view and the sticker rotation may start. The refresh is always
     * launched but checks the permission itself.
     */
    fun onResume() {
        if (permissionRequestsManager.isPermissionGranted(Manifest.permission.READ_CONTACTS)) {
            viewState.setRequestPermissionSectionEnabled(true)
            profileStorage.isContactsPermissionNeverAskAgainSelected = false
        } else {
            viewState.setRequestPermissionSectionEnabled(false)
            viewState.setContactsPermissionNeverAskAgainSelected(profileStorage.isContactsPermissionNeverAskAgainSelected)

            if (shouldDisplayNoContactsSticker) {
                setupNoContactsStickers()
            }
        }

        refreshContactsIfPermissionGranted()
    }

    /**
     * Stops the rotation, and the next onResume starts it again if the permission is still
     * missing.
     */
    fun onPause() {
        disposableNoContactsStickers?.dispose()
        disposableNoContactsStickers = null
    }

    /**
     * Returns the launched Job. Refresh failures are only logged and never reach the view.
     */
    private fun refreshContactsIfPermissionGranted() = coroutineScope.launch {
        if (permissionRequestsManager.isPermissionGranted(Manifest.permission.READ_CONTACTS)) {

            try {
                repositoryContact.refresh()
            } catch (t: Throwable) {
                Timber.e(t)
            }
        }
    }

    /**
     * Collects until onDestroy cancels the scope, and each emitted list goes to the view on Main.
     */
    private fun setupFacesObservable() {
        coroutineScope.launch {
            repositoryFace.facesFriendsFlow.collect { faces ->
                withContext(Dispatchers.Main) {
                    viewState.setFaces(faces)
                }
            }
        }
    }

    /**
     * Each emission clears the loading flag and passes both halves of the pair to setContacts.
     */
    private fun setupContactsObservable() {
        repositoryContactItemViewData.friendmojiContactsData
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    viewState.setLoadingContactPart(false)
                    viewState.setContacts(it.first, it.second)
                }, {})
                .addTo(disposeBag)
    }

    /**
     * The flag is persisted, so the automatic request happens once across presenter instances. It
     * is set right after the request call returns, whether or not the callback has run yet.
     */
    private fun requestContactsPermissionOnce() {
        if (!profileStorage.hasContactsPermissionRequestedOnce) {
            requestContactsPermission()

            profileStorage.hasContactsPermissionRequestedOnce = true
        }
    }

    fun requestContactsPermission() {
        permissionRequestsManager.requestPermission(Manifest.permission.READ_CONTACTS) { granted, isFirstAttempt, doNotAskAgainSelected ->

                viewState.setRequestPermissionSectionEnabled(granted)

                if (isFirstAttempt) {
                    mira.logEventFriendmojiAccessToContactsAllowed(granted)
                }

                mira.setAccessToContactsAllowed(granted)

                if (granted) {
                    disposableNoContactsStickers?.dispose()
                    viewState.setLoadingContactPart(true)
                    refreshContactsIfPermissionGranted()
                }

                if (!doNotAskAgainSelected && profileStorage.isContactsPermissionNeverAskAgainSelected) {
                    openAppSettings()
                } else {
                    viewState.setContactsPermissionNeverAskAgainSelected(!doNotAskAgainSelected)
                }

                profileStorage.isContactsPermissionNeverAskAgainSelected = !doNotAskAgainSelected
        }
    }

    /**
     * The package Uri targets this app's details page. FLAG_ACTIVITY_NEW_TASK is required because
     * the context is not necessarily an Activity.
     */
    private fun openAppSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri = Uri.fromParts("package", context.packageName, null)
        intent.data = uri
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /**
     * Cancelling the scope stops the faces collector and any pending adds or refreshes before the
     * Rx subscriptions are disposed.
     */
    override fun onDestroy() {
        coroutineScope.cancel()
        disposeBag.dispose()

        super.onDestroy()
    }

    /**
     * Rows without a faceId are ignored, and no event is logged for them.
     */
    fun addToFriendClicked(contactItemViewData: ContactItemViewData) {
        contactItemViewData.faceId?.let { faceId ->
            mira.logEventFriendmojiContactAddFriendTapped(faceId)
            addToFriend(faceId, contactItemViewData.isFaceAdded)
        }
    }

    /**
     * If isFaceAdded is true, no request is sent and the finally block finds nothing to remove.
     * The view is told about the set only when add or remove actually changes it, so repeated taps
     * on the same id do not notify it again.
     */
    private fun addToFriend(faceId: String, isFaceAdded: Boolean) = coroutineScope.launch {
        try {
            if (!isFaceAdded) {
                withContext(Dispatchers.Main) {
                    if (faceIdsAddingToFriend.add(faceId)) {
                        viewState.setFaceIdsAddingToFriend(faceIdsAddingToFriend.toSet())
                    }
                }

                // Awaits the select call for this face, with a fixed second argument of 0, and
                // marks the face as not local only when the response reports ok.
                val response = serviceNetwork.select(faceId, 0).await()
                if (response.isOk) {
                    repositoryFace.setFaceLocal(faceId, false)
                }
            }
        } catch (ce: CancellationException) {
            // ignored
        } catch (t: Throwable) {
            withContext(Dispatchers.Main) {
                viewState.showError(ExceptionUtils.getHumanReadableErrorMessage(context, t))
            }
        } finally {
            withContext(Dispatchers.Main) {
                if (faceIdsAddingToFriend.remove(faceId)) {
                    viewState.setFaceIdsAddingToFriend(faceIdsAddingToFriend.toSet())
                }
            }
        }
    }

    /**
     * Rows without a face are ignored.
     */
    fun contactFaceEditClicked(contactItemViewData: ContactItemViewData) {
        contactItemViewData.face?.let { viewState.showConstructor(it, contactItemViewData.contactId) }
    }

    fun addNewFriend(source: MiraCameraOpenedFrom) {
        viewState.showCamera(source)
    }

    /**
     * Opens the sticker dialog for the face that was tapped, with no repository lookup.
     */
    fun friendFaceClicked(face: Face) {
        mira.logEventFriendmojiFriendAvatarTapped(face.id)
        showStickersWithFriend(face)
    }

    fun contactFaceTapped(contactItemViewData: ContactItemViewData) {
        mira.logEventFriendmojiContactAvatarTapped(contactItemViewData.faceId != null, contactItemViewData.faceId)
        tapFace(contactItemViewData)
    }

    /**
     * A row with a face opens the constructor. A row without one asks the view to create a face
     * for the contact through the camera.
     */
    private fun tapFace(contactItemViewData: ContactItemViewData) {
        val face = contactItemViewData.face

        if (face != null) {
            viewState.showConstructor(face, contactItemViewData.contactId)
        } else {
            viewState.createContactFace(contactItemViewData.contactId, MiraCameraOpenedFrom.APP_FRIENDMOJI_CONTACTS)
        }
    }

    /**
     * Unlike contactFaceTapped, a row with a face opens the sticker dialog and not the
     * constructor.
     */
    fun contactItemTapped(contactItemViewData: ContactItemViewData) {
        mira.logEventFriendmojiContactItemTapped(contactItemViewData.faceId != null, contactItemViewData.faceId)

        val faceId = contactItemViewData.faceId
        if (faceId != null) {
            showStickersWithFriend(faceId)
        } else {
            viewState.createContactFace(contactItemViewData.contactId, MiraCameraOpenedFrom.APP_FRIENDMOJI_CONTACTS)
        }
    }

    /**
     * Looks up the face on IO. A null result shows nothing, and a found face is handed to the
     * overload below on Main.
     */
    private fun showStickersWithFriend(faceId: String) {
        coroutineScope.launch {
            repositoryFace.getFaceWithId(faceId)?.let { withContext(Dispatchers.Main) { showStickersWithFriend(it) } }
        }
    }

    /**
     * The dialog is shown at once on the calling thread. The emoji sort fetch runs in the
     * background, and its failures are only logged.
     */
    private fun showStickersWithFriend(faceFriend: Face) {
        coroutineScope.launch {
            // Suspends until the self face stream emits its first value.
            val faceMyself = repositoryFace.faceMyselfObservable.awaitFirst()

            try {
                remoteDataFetcher.fetchEmojiSort(locale, faceMyself, faceFriend)
            } catch (t: Throwable) {
                Timber.e(t)
            }
        }

        // asap show stickers dialog
        viewState.showStickersWithFriend(faceFriend)
    }
}
