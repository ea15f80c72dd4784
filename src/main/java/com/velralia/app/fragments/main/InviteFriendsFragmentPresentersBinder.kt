/*
 * Tells Moxy which presenter fields InviteFriendsFragment has, how to create each presenter, and
 * how to assign it back. Each PresenterField names its property and presenter class, and Moxy
 * calls providePresenter and then bind.
 */
package com.velralia.app.fragments.main

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `InviteFriendsFragment$$PresentersBinder` : moxy.PresenterBinder<InviteFriendsFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<in InviteFriendsFragment>> {
        return mutableListOf<PresenterField<in InviteFriendsFragment>>().apply {
            // Both presenter fields are registered; Moxy handles each entry separately.
            add(PresenterBinder())
            add(ShareFacePresenterBinder())
        }
    }

    inner class PresenterBinder : PresenterField<InviteFriendsFragment>("presenter", null, InviteFriendsMvpPresenter::class.java) {
        override fun bind(fragment: InviteFriendsFragment, presenter: MvpPresenter<*>) {
            // The unchecked cast throws ClassCastException if Moxy supplies a presenter of another
            // type.
            fragment.presenter = presenter as InviteFriendsMvpPresenter
        }

        /**
         * Delegates to the fragment's provider, which needs the fragment attached and carrying
         * arguments.
         */
        override fun providePresenter(fragment: InviteFriendsFragment) =
            fragment.providePresenter()
    }

    inner class ShareFacePresenterBinder : PresenterField<InviteFriendsFragment>("shareFacePresenter", null, ShareFaceWithFriendMvpPresenter::class.java) {
        override fun bind(fragment: InviteFriendsFragment, presenter: MvpPresenter<*>) {
            fragment.shareFacePresenter = presenter as ShareFaceWithFriendMvpPresenter
        }

        /**
         * Needs only the fragment's context, which must be attached.
         */
        override fun providePresenter(fragment: InviteFriendsFragment) =
            fragment.provideShareFacePresenter()
    }
}
