/*
 * Tells Moxy how to fill the two presenter fields of EmojisNavigationFragment. Each PresenterField
 * has the fragment build its presenter through its own provide method, then casts the result and
 * stores it in the field named by its tag.
 */
package com.velralia.app.fragments.main

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `EmojisNavigationFragment$$PresentersBinder` : moxy.PresenterBinder<EmojisNavigationFragment>() {
    override fun getPresenterFields(): MutableList<PresenterField<in EmojisNavigationFragment>> {
        // Capacity matches the two binders added below.
        val presenterFields = ArrayList<PresenterField<in EmojisNavigationFragment>>(2)
        presenterFields.add(PresenterBinder())
        presenterFields.add(ShareFacePresenterBinder())
        return presenterFields
    }

    inner class PresenterBinder : PresenterField<EmojisNavigationFragment>("presenter", null, EmojisNavigationMvpPresenter::class.java) {
        override fun bind(target: EmojisNavigationFragment, presenter: MvpPresenter<*>) {
            // Throws if the presenter is not an EmojisNavigationMvpPresenter.
            target.presenter = presenter as EmojisNavigationMvpPresenter
        }

        override fun providePresenter(target: EmojisNavigationFragment): MvpPresenter<*> {
            return target.providePresenter()
        }
    }

    /**
     * Handles the second field, shareFacePresenter, and builds it with provideShareFacePresenter
     * rather than providePresenter.
     */
    inner class ShareFacePresenterBinder : PresenterField<EmojisNavigationFragment>("shareFacePresenter", null, ShareFaceWithFriendMvpPresenter::class.java) {
        override fun bind(target: EmojisNavigationFragment, presenter: MvpPresenter<*>) {
            // The cast throws for any presenter other than ShareFaceWithFriendMvpPresenter.
            target.shareFacePresenter = presenter as ShareFaceWithFriendMvpPresenter
        }

        override fun providePresenter(target: EmojisNavigationFragment): MvpPresenter<*> {
            return target.provideShareFacePresenter()
        }
    }
}
