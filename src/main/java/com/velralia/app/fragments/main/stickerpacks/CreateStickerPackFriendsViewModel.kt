/*
 * Exposes the friend faces and the chosen friend face for a sticker pack being built as LiveData,
 * and passes face selections on to the shared StickerPackConstructor. Both sources are subscribed
 * in init and written off the main thread with postValue: the friend list comes from the
 * repository's Flow, the chosen friend from the constructor's observable. A selection goes out
 * through the constructor and returns through faceFriendObservable, so this class keeps no
 * selection state of its own. onCleared ends both subscriptions.
 */
package com.velralia.app.fragments.main.stickerpacks

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.velralia.core.MirrorOptional
import com.velralia.core.data.Face
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.extension.liveData
import com.velralia.core.stickerpacks.StickerPackConstructor
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class CreateStickerPackFriendsViewModel(
        repositoryFace: FaceRepository,
        private val stickerPackConstructor: StickerPackConstructor
) : ViewModel() {

    /**
     * Internal, so other code in this module can also post to it; each emission replaces the whole
     * list.
     */
    internal val friendFacesMutableLive = MutableLiveData<List<Face>>()
    val friendFacesLive = friendFacesMutableLive.liveData

    private val friendFaceMutableLive = MutableLiveData<MirrorOptional<Face>>()
    val friendFaceLive = friendFaceMutableLive.liveData

    private val disposeBag = CompositeDisposable()
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    init {
        coroutineScope.launch {
            repositoryFace.getFacesFriendsFlow().collect {
                // postValue rather than setValue because collection runs on Dispatchers.IO, off
                // the main thread.
                friendFacesMutableLive.postValue(it)
            }
        }

        disposeBag += stickerPackConstructor.faceFriendObservable
                .subscribeOn(Schedulers.io())
                .subscribe(
                        { friendFaceMutableLive.postValue(it) },
                        { /* errors are ignored */ }
                )
    }

    override fun onCleared() {
        disposeBag.dispose()
        coroutineScope.cancel()
    }

    fun selectFriendFace(face: Face?) {
        stickerPackConstructor.selectFriendFace(face)
    }

    fun selectMyselfFace(face: Face) {
        stickerPackConstructor.selectMyselfFace(face)
    }
}
