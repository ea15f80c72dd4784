/*
 * Lets Moxy fill the fragment's presenter field: its single field binder builds the presenter
 * through the fragment's providePresenter and assigns the result to the presenter property.
 */
package com.velralia.app.fragments.main

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `FaceConstructorFragment$$PresentersBinder` : moxy.PresenterBinder<FaceConstructorFragment>() {
  override fun getPresenterFields(): List<PresenterField<in FaceConstructorFragment>> {
    return mutableListOf(PresenterBinder())
  }
  inner class PresenterBinder : PresenterField<FaceConstructorFragment>("presenter", null, FaceConstructorMvpPresenter::class.java) {
    override fun bind(target: FaceConstructorFragment, presenter: MvpPresenter<*>) {
      target.presenter = presenter as FaceConstructorMvpPresenter
    }

    override fun providePresenter(target: FaceConstructorFragment): MvpPresenter<*> = target.providePresenter()  }
}
