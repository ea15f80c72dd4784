/*
 * Discards every Throwable it receives, so an error callback using it does nothing.
 */
package com.velralia.app.fragments.main

import io.reactivex.functions.Consumer

object FaceConstructorMvpPresenterOnFirstViewAttach2 : Consumer<Throwable> {
    override fun accept(throwable: Throwable) { // ignore
    }
}
