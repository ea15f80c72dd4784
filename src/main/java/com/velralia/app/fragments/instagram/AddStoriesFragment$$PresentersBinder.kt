/*
 * Tells the Moxy library how to fill the presenter field of AddStoriesFragment. There is a single
 * binding: Moxy creates the presenter through the fragment's providePresenter and then assigns the
 * instance back to the fragment's presenter property.
 */
package com.velralia.app.fragments.instagram

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `AddStoriesFragment$$PresentersBinder` : moxy.PresenterBinder<AddStoriesFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<in AddStoriesFragment>> {
        return arrayListOf<PresenterField<in AddStoriesFragment>>().apply {
            add(PresenterBinder())
        }
    }

    inner class PresenterBinder : PresenterField<AddStoriesFragment>(
        "presenter",
        null,
        AddStoriesMvpPresenter::class.java
    ) {

        override fun bind(fragment: AddStoriesFragment, presenter: MvpPresenter<*>) {
            // The cast holds because the field is declared with AddStoriesMvpPresenter as its
            // presenter class.
            fragment.presenter = presenter as AddStoriesMvpPresenter
        }

        override fun providePresenter(fragment: AddStoriesFragment): MvpPresenter<*> {
            return fragment.providePresenter()
        }
    }
}
