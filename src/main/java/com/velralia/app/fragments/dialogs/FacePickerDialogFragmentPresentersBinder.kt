/*
 * Connects FacePickerDialogFragment's two presenter fields to Moxy. getPresenterFields returns one
 * PresenterField for each field, and each one names the field, gives the presenter class, and says
 * how to create and assign the presenter. Moxy calls providePresenter, which goes to the
 * fragment's @ProvidePresenter method, and then calls bind to store the result in the lateinit
 * field.
 */
package com.velralia.app.fragments.dialogs

import com.velralia.app.fragments.main.ShareFaceWithFriendMvpPresenter

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `FacePickerDialogFragment$$PresentersBinder` : moxy.PresenterBinder<FacePickerDialogFragment>() {
    override fun getPresenterFields(): MutableList<PresenterField<in FacePickerDialogFragment>> =
            mutableListOf(
                    PresenterBinder(),
                    ShareFacePresenterBinder()
            )

    inner class PresenterBinder : PresenterField<FacePickerDialogFragment>(
            "presenter", null, FacePickerDialogMvpPresenter::class.java
    ) {
        override fun bind(fragment: FacePickerDialogFragment, presenter: MvpPresenter<*>) {
            // The cast relies on Moxy passing back an instance of the class given in this field's
            // constructor; any other type throws ClassCastException.
            fragment.presenter = presenter as FacePickerDialogMvpPresenter
        }

        override fun providePresenter(fragment: FacePickerDialogFragment): MvpPresenter<*> {
            return fragment.providePresenter()
        }
    }

    inner class ShareFacePresenterBinder : PresenterField<FacePickerDialogFragment>(
            "shareFacePresenter", null, ShareFaceWithFriendMvpPresenter::class.java
    ) {
        override fun bind(fragment: FacePickerDialogFragment, presenter: MvpPresenter<*>) {
            // This cast has the same requirement, here for ShareFaceWithFriendMvpPresenter.
            fragment.shareFacePresenter = presenter as ShareFaceWithFriendMvpPresenter
        }

        override fun providePresenter(fragment: FacePickerDialogFragment): MvpPresenter<*> {
            return fragment.provideShareFacePresenter()
        }
    }
}
