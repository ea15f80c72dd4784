/*
 * Connects StickerSearchNavigationFragment to its presenter for the moxy library. It lists one
 * presenter field, asks the fragment to create the presenter through providePresenter, and writes
 * the result into the fragment's presenter property.
 */
package com.velralia.app.fragments.main.search

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `StickerSearchNavigationFragment$$PresentersBinder` : moxy.PresenterBinder<StickerSearchNavigationFragment>() {
    override fun getPresenterFields() = arrayListOf<PresenterField<in StickerSearchNavigationFragment>>().apply {
        add(PresenterBinder())
    }

    inner class PresenterBinder : PresenterField<StickerSearchNavigationFragment>(
        "presenter",
        null,
        StickerSearchNavigationMvpPresenter::class.java
    ) {
        override fun bind(target: StickerSearchNavigationFragment?, presenter: MvpPresenter<*>?) {
            // Both methods assume a non-null fragment, so a null target throws
            // NullPointerException here.
            target!!.presenter = (presenter as StickerSearchNavigationMvpPresenter)
        }

        override fun providePresenter(target: StickerSearchNavigationFragment?): MvpPresenter<*> {
            return (target!!).providePresenter()
        }
    }
}
