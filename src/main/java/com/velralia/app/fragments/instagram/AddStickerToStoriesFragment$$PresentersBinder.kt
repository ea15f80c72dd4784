/*
 * Connects the fragment's presenter property to Moxy. getPresenterFields reports a single
 * PresenterField tagged "presenter". Its providePresenter asks the fragment to build the instance,
 * and its bind writes that instance back into the fragment's presenter property.
 */
package com.velralia.app.fragments.instagram

import java.util.ArrayList

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `AddStickerToStoriesFragment$$PresentersBinder` : moxy.PresenterBinder<AddStickerToStoriesFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<in AddStickerToStoriesFragment>> {
        val presenterBinders = ArrayList<PresenterField<in AddStickerToStoriesFragment>>(1)

        presenterBinders += PresenterBinder()

        return presenterBinders
    }

    inner class PresenterBinder : PresenterField<AddStickerToStoriesFragment>("presenter", null, AddStickerToStoriesMvpPresenter::class.java) {

        override fun bind(target: AddStickerToStoriesFragment, presenter: MvpPresenter<*>) {
            // The cast holds because this field declares AddStickerToStoriesMvpPresenter as its
            // presenter class, so Moxy hands back an instance of that type.
            target.presenter = presenter as AddStickerToStoriesMvpPresenter
        }

        override fun providePresenter(target: AddStickerToStoriesFragment): MvpPresenter<*> {
            return target.providePresenter()
        }

    }

}
