/*
 * Exposes the repository's own-face stream as LiveData. The constructor subscribes once on the io
 * scheduler and posts each emitted Face, and onCleared disposes that subscription.
 */
package com.velralia.app.fragments.main

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.velralia.core.data.Face
import com.velralia.core.data.repository.FaceRepository
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

class FaceMyselfViewModel(repositoryFace: FaceRepository) : ViewModel() {

    private val mutableLiveDataFaceMyself: MutableLiveData<Face> = MutableLiveData()
    val liveDataFaceMyself: LiveData<Face> = mutableLiveDataFaceMyself

    private val disposeBag: CompositeDisposable = CompositeDisposable()

    init {
        repositoryFace.faceMyselfObservable
            .subscribeOn(Schedulers.io())
            .subscribe(mutableLiveDataFaceMyself::postValue) { error ->
                Log.e("FaceMyselfViewModel", "Face stream failed", error)
            }
            .addTo(disposeBag)
    }

    override fun onCleared() {
        // Disposing here stops any further posts once the ViewModel is cleared.
        disposeBag.dispose()
    }
}
