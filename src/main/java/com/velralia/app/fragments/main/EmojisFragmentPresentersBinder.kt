/*
 * Tells Moxy how to fill EmojisFragment's presenter field. Its single PresenterField has the
 * fragment create the presenter, then writes it back into the field.
 */
package com.velralia.app.fragments.main

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `EmojisFragment$$PresentersBinder` : moxy.PresenterBinder<EmojisFragment>() {
    override fun getPresenterFields(): MutableList<PresenterField<in EmojisFragment>> {
        val presenterFields = ArrayList<PresenterField<in EmojisFragment>>(1)
        presenterFields.add(PresenterBinder())
        return presenterFields
    }

    inner class PresenterBinder : PresenterField<EmojisFragment>("presenter", null, EmojisFragmentMvpPresenter::class.java) {
        override fun bind(target: EmojisFragment, presenter: MvpPresenter<*>) {
            // The cast throws if Moxy hands over a presenter of another type.
            target.presenter = presenter as EmojisFragmentMvpPresenter
        }

        override fun providePresenter(target: EmojisFragment): MvpPresenter<*> {
            return target.providePresenter()
        }
    }
}
