/*
 * Keeps a picker dialog in step with the face list from FaceRepository and turns its taps into
 * repository calls and Mira events. onFirstViewAttach subscribes to the faces stream and makes the
 * user's own face active. The view reports swipes through onActiveFaceChanged, and deleteFace and
 * selectFace act on the chosen index. Deletion runs in a scope tied to the presenter. Selection
 * runs in a scope that close() leaves running.
 */
package com.velralia.app.fragments.dialogs

import android.annotation.SuppressLint
import android.content.Context
import com.velralia.core.data.Face
import com.velralia.core.data.repository.FaceRepository
import com.velralia.mira.Mira
import com.velralia.mira.MiraDestination
import com.velralia.mira.MiraFaceRemovedSource
import com.velralia.mira.MiraFaceSelectedSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import moxy.InjectViewState
import moxy.MvpPresenter
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.kodein
import org.kodein.di.bindings.ScopeCloseable
import org.kodein.di.generic.instance

@InjectViewState
class FacePickerDialogMvpPresenter(context: Context) :
    MvpPresenter<FacePickerDialogMvpView>(),
    KodeinAware,
    ScopeCloseable {
    override val kodein: Kodein by kodein(context)

    private val mira: Mira by instance()
    private val repositoryFace: FaceRepository by instance()

    private var faceDisposeBag = CompositeDisposable()
    /**
     * Parent job of coroutineScope only, so cancelling it in close() stops pending deletions. As a
     * SupervisorJob, it keeps one failed child from cancelling the others.
     */
    private val coroutineContext = SupervisorJob()

    private val coroutineScope =
            CoroutineScope(Dispatchers.IO + coroutineContext)

    /**
     * Has no parent job, so a selection already launched keeps running after close().
     */
    private val coroutineScopeNotCancellable =
            CoroutineScope(Dispatchers.IO)

    private var faces: List<Face> = emptyList()
    /**
     * Stays -1 before the first emission or when no face is the user's own. In that case
     * getActiveFace returns null and onActiveFaceChanged ignores swipes.
     */
    var activeFaceIndex: Int = -1

    @SuppressLint("CheckResult")
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        // distinctUntilChanged drops an equal list, so a repeated emission does not reset the
        // active index.
        repositoryFace.facesObservable
                .distinctUntilChanged()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    this.faces = it

                    // The user's own face becomes the active one
                    var index = -1
                    for (i in it.indices) {
                        if (it[i].isFaceMyself) {
                            index = i
                            break
                        }
                    }

                    this.activeFaceIndex = index

                    viewState.setFaces(it, activeFaceIndex)
                },
                { viewState.showError(it.toString()) })
                .addTo(faceDisposeBag)
    }

    fun deleteFace() {
        val faces = this.faces

        if (faces.size <= 1) {
            return
        }

        val index = this.activeFaceIndex

        if (index < 0 || faces.size <= index) {
            return
        }

        val toDelete = faces[index]
        // Chooses the face to make active, which is the next one, or the previous one when
        // deleting the last. For example, with three faces and index 2, faces[2] is deleted and
        // faces[1] becomes active.
        val activeNext = faces[if (index == faces.lastIndex) faces.lastIndex - 1 else index + 1]

        coroutineScope.launch {
            deleteFaceCoroutine(toDelete.id, activeNext.id)
        }
    }

    /**
     * Hides progress in finally, even after a failure. The removal is logged only when
     * deleteFaceWithId does not throw.
     */
    private suspend fun deleteFaceCoroutine(faceId: String, newActiveFaceId: String) {
        withContext(Dispatchers.Main) {
            viewState.showProgress(true)
        }

        try {
            repositoryFace.deleteFaceWithId(faceId, newActiveFaceId)
            mira.logEventFaceRemoved(faceId, MiraFaceRemovedSource.APP_FACEPICKER)
        } catch (t: Throwable) {
            withContext(Dispatchers.Main) {
                viewState.showError(t.toString())
            }
        } finally {
            withContext(Dispatchers.Main) {
                viewState.showProgress(false)
            }
        }
    }

    /**
     * Returns the launched Job and selects nothing while no face is active.
     */
    fun selectFace() = coroutineScopeNotCancellable.launch {
        getActiveFace()?.let {
            repositoryFace.selectFace(Locale.getDefault(), it, 1) {
                mira.logFaceSelected(it.id, true, MiraFaceSelectedSource.APP_FACEPICKER)
            }
        }
    }

    fun addFace() {
        mira.logEventFacePickerAddNewFaceTapped(MiraDestination.APP)
        viewState.addFace()
    }

    fun showConstructor() {
        viewState.showConstructor()
    }

    fun onActiveFaceChanged(newFaceIndex: Int) {
        // Only a real change of index, made after a face has become active, redraws the indicator.
        if (activeFaceIndex >= 0 && activeFaceIndex != newFaceIndex) {
            activeFaceIndex = newFaceIndex
            viewState.drawCircleIndicator(faces.size, activeFaceIndex)
            viewState.updateCurrentPosition(newFaceIndex)
        }
    }

    override fun onDestroy() {
        close()
        super.onDestroy()
    }

    override fun close() {
        coroutineContext.cancel()
        faceDisposeBag.dispose()
    }

    fun dismiss() {
        viewState.dismiss()
    }

    /**
     * Returns the face at activeFaceIndex in the last emitted list, or null for -1.
     */
    fun getActiveFace(): Face? {
        val index = activeFaceIndex

        return if (index == -1) {
            null
        } else {
            faces[index]
        }
    }
}
