/*
 * Connects Moxy to the fragment's presenter property: one presenter field is listed, a new
 * presenter is created through the fragment's providePresenter, and the instance Moxy holds is
 * assigned back to the fragment.
 */
package com.velralia.app.fragments.emojimaker.navigation

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `EmojiUpdateNavigationFragment$$PresentersBinder` : moxy.PresenterBinder<EmojiUpdateNavigationFragment>() {
    override fun getPresenterFields(): MutableList<PresenterField<in EmojiUpdateNavigationFragment>> {
        return mutableListOf<PresenterField<in EmojiUpdateNavigationFragment>>(PresenterBinder())
    }

    /**
     * Field named presenter with a null tag; bind casts to the concrete presenter type.
     */
    inner class PresenterBinder : PresenterField<EmojiUpdateNavigationFragment>("presenter", null, EmojiUpdateNavigationMvpPresenter::class.java) {
        override fun bind(delegated: EmojiUpdateNavigationFragment, presenter: MvpPresenter<*>) {
            delegated.presenter = presenter as EmojiUpdateNavigationMvpPresenter
        }

        override fun providePresenter(delegated: EmojiUpdateNavigationFragment): MvpPresenter<*> {
            return delegated.providePresenter()
        }
    }
}
