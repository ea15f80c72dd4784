/*
 * Publishes the user's own face from the repository's faceMyselfObservable as LiveData for the
 * sticker pack screen, subscribing once at construction and disposing in onCleared.
 */
package com.velralia.app.fragments.main.stickerpacks

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.velralia.core.data.Face
import com.velralia.core.data.repository.FaceRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers

class CreateStickerPackMyselfViewModel(
        private val repositoryFace: FaceRepository
) : ViewModel() {

    private val mutableLiveDataMyself = MutableLiveData<Face>()
    val liveDataMyself = mutableLiveDataMyself as LiveData<Face>

    private val disposeBag = CompositeDisposable()

    init {
        // Work subscribes on the IO scheduler and results arrive on the main thread; postValue
        // there still defers the LiveData update to the next main-loop pass.
        disposeBag += repositoryFace.faceMyselfObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { mutableLiveDataMyself.postValue(it) },
                        { /* errors are ignored */ }
                )
    }

    override fun onCleared() {
        disposeBag.dispose()
    }
}
