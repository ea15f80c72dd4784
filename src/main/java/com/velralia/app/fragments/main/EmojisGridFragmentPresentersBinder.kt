/*
 * Lets Moxy handle the fragment's one presenter field. It declares the field under tag "presenter"
 * with no presenter id, creates the presenter through the fragment's providePresenter and assigns
 * it back into the fragment's presenter property.
 */
package com.velralia.app.fragments.main

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `EmojisGridFragment$$PresentersBinder` : moxy.PresenterBinder<EmojisGridFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<in EmojisGridFragment>> {
        return ArrayList<PresenterField<in EmojisGridFragment>>(1).also {
            it.add(PresenterBinder())
        }
    }

    inner class PresenterBinder : PresenterField<EmojisGridFragment>(
        "presenter",
        null,
        EmojisGridMvpPresenter::class.java) {

        override fun bind(delegate: EmojisGridFragment, presenter: MvpPresenter<*>) {
            delegate.presenter = presenter as EmojisGridMvpPresenter
        }

        override fun providePresenter(delegate: EmojisGridFragment): MvpPresenter<*> {
            return delegate.providePresenter()
        }

    }

}
