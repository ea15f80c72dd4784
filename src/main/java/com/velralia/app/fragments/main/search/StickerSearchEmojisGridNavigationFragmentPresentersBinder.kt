/*
 * Tells Moxy how to fill the fragment's presenter field: a single field entry with no tag, whose
 * presenter Moxy obtains through the fragment's providePresenter and then assigns by cast.
 */
package com.velralia.app.fragments.main.search

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `StickerSearchEmojisGridNavigationFragment$$PresentersBinder` : moxy.PresenterBinder<StickerSearchEmojisGridNavigationFragment>() {

    inner class PresenterBinder : PresenterField<StickerSearchEmojisGridNavigationFragment>(
        "presenter",
        null,
        StickerSearchEmojisGridNavigationMvpPresenter::class.java
    ) {

        override fun bind(fragment: StickerSearchEmojisGridNavigationFragment, presenter: MvpPresenter<*>) {
            fragment.presenter = presenter as StickerSearchEmojisGridNavigationMvpPresenter
        }

        /**
         * Delegating keeps presenter construction in the fragment, where the arguments Bundle is
         * available.
         */
        override fun providePresenter(fragment: StickerSearchEmojisGridNavigationFragment): MvpPresenter<*>? =
            fragment.providePresenter()
    }

    override fun getPresenterFields(): MutableList<PresenterField<in StickerSearchEmojisGridNavigationFragment>> =
        mutableListOf<PresenterField<in StickerSearchEmojisGridNavigationFragment>>(
            PresenterBinder()
        )
}
