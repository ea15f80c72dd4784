/*
 * Drives the face-sharing screen. It combines the user's own face with the repository's face list,
 * keeps one face selected, and sends the list and a scroll request to the view. The view calls
 * changeActiveFace when the selection moves. In the KENGA face style, that call also builds four
 * stickers for the selected face on an IO coroutine and passes them to the view on the main
 * thread. The selection lives in activeFace, and activeFaceIndex is derived from the cached faces
 * list, so faces must be loaded before an index is set. Work starts on the first view attach, and
 * onDestroy tears down both the Rx subscription and the coroutine job.
 */
package com.velralia.app.fragments.main.experiments

import android.content.Context
import com.velralia.core.ProfileStorage
import com.velralia.core.data.Face
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.StickerRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import moxy.InjectViewState
import moxy.MvpPresenter
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.kodein
import org.kodein.di.generic.instance

@InjectViewState
class ShareFaceMvpPresenter(context: Context) : MvpPresenter<ShareFaceMvpView>(), KodeinAware {

    override val kodein: Kodein by kodein(context)

    private val profileStorage: ProfileStorage by instance()
    private val repositoryFace: FaceRepository by instance()
    private val repositorySticker: StickerRepository by instance()

    var activeFace: Face? = null

    var isUserScrolledFaces: Boolean = false

    /**
     * Index of the active face in faces, matched by id rather than by equality. For ids [a, b, c]
     * with b active, it reads 1. It reads -1 when nothing is active or the id is no longer in the
     * list. Setting -1 clears the selection, and any other value must be a valid index into faces.
     */
    var activeFaceIndex: Int
        get() = activeFace?.let { active -> faces.indexOfFirst { face -> face.id == active.id } } ?: -1
        set(value) { activeFace = if (value == -1) null else faces[value] }

    val isKengaStyle: Boolean
        get() = profileStorage.faceStyle == FaceStyle.KENGA

    /**
     * Holds the last list delivered by the repository subscription. It starts empty, so
     * activeFaceIndex reads -1 until setupFaces has received its first emission.
     */
    private var faces: List<Face> = emptyList()

    private val disposeBag = CompositeDisposable()
    private val coroutineContext = Job()
    /**
     * Coroutines run on the IO dispatcher and are children of coroutineContext, so cancelling that
     * job in onDestroy stops any sticker creation still running.
     */
    private val coroutineScope = CoroutineScope(coroutineContext + Dispatchers.IO)

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        setupFaces()
    }

    fun changeActiveFace(faceIndex: Int) {
        activeFaceIndex = faceIndex

        // Stickers are rebuilt only in the KENGA style; in any other style only the selection
        // changes.
        if (isKengaStyle) {
            setupInterfaceStickers()
        }
    }

    private fun setupInterfaceStickers() = coroutineScope.launch {
        try {
            // With no face selected, the coroutine ends without touching the view.
            activeFace?.let { face ->
                val locale = Locale.getDefault()

                val sticker1 = repositorySticker.createStickerWithId(locale, face, "719194054")
                val sticker2 = repositorySticker.createStickerWithId(locale, face, "26946865")
                val sticker3 = repositorySticker.createStickerWithId(locale, face, "880672529")
                val sticker4 = repositorySticker.createStickerWithId(locale, face, "270613186")

                // Sticker creation runs on IO, but the view state is updated on the main
                // dispatcher.
                withContext(Dispatchers.Main) {
                    viewState.setInterfacesStickers(sticker1, sticker2, sticker3, sticker4)
                }
            }
        } catch (e: Throwable) {
            // Errors while creating the stickers are ignored
        }
    }

    private fun setupFaces() {
        // Emits a new pair whenever either source emits, and distinctUntilChanged drops a pair
        // equal to the previous one. The subscriber runs on the main thread, where it updates
        // faces and the view state.
        disposeBag += Observables.combineLatest(repositoryFace.faceMyselfObservable, repositoryFace.faces)
            .distinctUntilChanged()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                val (face, faces) = it

                this.faces = faces

                // A selected face missing from the new list is cleared first, so the check below
                // falls back to the user's own face.
                if (!faces.contains(activeFace)) {
                    activeFaceIndex = -1
                }

                // The user's own face is selected unless the user has scrolled and a selection
                // survived. If the own face's id is not in the list, indexOfFirst gives -1 and the
                // selection is cleared.
                if (!isUserScrolledFaces || activeFaceIndex == -1) {
                    activeFaceIndex = faces.indexOfFirst { it.id == face.id }
                }

                viewState.setFaces(faces)
                viewState.scrollToActiveFace()
            }
    }

    override fun onDestroy() {
        // Ends the repository subscription and cancels the job behind coroutineScope before the
        // superclass teardown runs.
        disposeBag.dispose()
        coroutineContext.cancel()

        super.onDestroy()
    }

    companion object {
        const val KEY_SHARE_FACE_ID = "share_face_id"
    }
}
