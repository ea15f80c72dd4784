/*
 * Lets Moxy create and attach the fragment's presenter: it reports one field named presenter of
 * type CategoriesWithStickersMvpPresenter, builds the presenter through the fragment's
 * providePresenter, and bind assigns the result to the fragment's presenter property.
 */
package com.velralia.app.fragments.main

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

class `CategoriesWithStickersFragment$$PresentersBinder`() : PresenterBinder<CategoriesWithStickersFragment>() {
    override fun getPresenterFields(): MutableList<PresenterField<in CategoriesWithStickersFragment>> {
        val presenterField = object : PresenterField<CategoriesWithStickersFragment>(
            "presenter",
            null,
            CategoriesWithStickersMvpPresenter::class.java
        ) {
            override fun bind(fragment: CategoriesWithStickersFragment, presenter: MvpPresenter<*>) {
                // The cast holds because this field only declares
                // CategoriesWithStickersMvpPresenter.
                fragment.presenter = presenter as CategoriesWithStickersMvpPresenter
            }

            override fun providePresenter(fragment: CategoriesWithStickersFragment): MvpPresenter<*> {
                return fragment.providePresenter()
            }
        }

        return mutableListOf(presenterField)
    }
}
