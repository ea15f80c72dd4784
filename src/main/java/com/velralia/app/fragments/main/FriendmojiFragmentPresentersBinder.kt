/*
 * Lets the presenter framework create and inject both presenters of FriendmojiFragment.
 * getPresenterFields returns one PresenterField for each annotated field. Each field names its
 * property, asks the fragment's matching provide method to build the instance, and then writes it
 * into the lateinit property through bind.
 */
package com.velralia.app.fragments.main

import moxy.MvpPresenter
import moxy.presenter.PresenterField

// Moxy finds this binder by its generated class name
class `FriendmojiFragment$$PresentersBinder` : moxy.PresenterBinder<FriendmojiFragment>() {

    override fun getPresenterFields(): List<PresenterField<in FriendmojiFragment>> {
        // The capacity of 2 matches the two entries added below.
        val presenters = ArrayList<PresenterField<in FriendmojiFragment>>(2)

        presenters.add(PresenterBinder())
        presenters.add(ShareFacePresenterBinder())

        return presenters
    }

    inner class PresenterBinder : PresenterField<FriendmojiFragment>(
        "presenter", null, FriendmojiMvpPresenter::class.java
    ) {

        override fun bind(fragment: FriendmojiFragment, presenter: MvpPresenter<*>) {
            // The cast holds because this field's instance is built by providePresenter. Until
            // bind runs, reading fragment.presenter throws.
            fragment.presenter = presenter as FriendmojiMvpPresenter
        }

        override fun providePresenter(fragment: FriendmojiFragment): MvpPresenter<*> {
            return fragment.providePresenter()
        }

    }

    inner class ShareFacePresenterBinder : PresenterField<FriendmojiFragment>(
        "shareFacePresenter", null, ShareFaceWithFriendMvpPresenter::class.java
    ) {

        override fun bind(fragment: FriendmojiFragment, presenter: MvpPresenter<*>) {
            fragment.shareFacePresenter = presenter as ShareFaceWithFriendMvpPresenter
        }

        override fun providePresenter(fragment: FriendmojiFragment): MvpPresenter<*> {
            // This delegates to the fragment, which builds the instance with requireContext(), so
            // it must run while the fragment is attached.
            return fragment.provideShareFacePresenter()
        }

    }

}
