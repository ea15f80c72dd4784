/*
 * Tells Moxy how to create and inject the single presenter of CreateContactFaceNavigationFragment.
 * The fragment builds the presenter through providePresenter and receives it in its presenter
 * field.
 */
package com.velralia.app.fragments.friendmoji

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `CreateContactFaceNavigationFragment$$PresentersBinder` : moxy.PresenterBinder<CreateContactFaceNavigationFragment>() {

    /**
     * Describes the presenter field under the tag "presenter", with a null presenter id.
     */
    inner class PresenterBinder : PresenterField<CreateContactFaceNavigationFragment>(
            "presenter",
            null,
            CreateContactFaceNavigationMvpPresenter::class.java
    ) {

        override fun bind(target: CreateContactFaceNavigationFragment, presenter: MvpPresenter<*>) {
            // The cast holds because providePresenter returns a
            // CreateContactFaceNavigationMvpPresenter.
            target.presenter = presenter as CreateContactFaceNavigationMvpPresenter
        }

        override fun providePresenter(delegateTag: CreateContactFaceNavigationFragment): MvpPresenter<*> {
            return delegateTag.providePresenter()
        }
    }

    override fun getPresenterFields(): MutableList<PresenterField<in CreateContactFaceNavigationFragment>> {
        val presenters = ArrayList<PresenterField<in CreateContactFaceNavigationFragment>>(1)

        presenters.add(PresenterBinder())

        return presenters
    }
}
