/*
 * Lets Moxy reach SelectLocaleFragment's presenter field. getPresenterFields returns one
 * PresenterField for the "presenter" property with a null tag and the presenter class. Moxy gets
 * an instance from the fragment through providePresenter and assigns it with bind.
 */
package com.velralia.app.fragments.main

import moxy.MvpPresenter
import moxy.presenter.PresenterField
import java.util.ArrayList

class `SelectLocaleFragment$$PresentersBinder` : moxy.PresenterBinder<SelectLocaleFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<in SelectLocaleFragment>> {
        val list = ArrayList<PresenterField<in SelectLocaleFragment>>(1)

        list.add(PresenterBinder(
        ))

        return list
    }

    inner class PresenterBinder :
            PresenterField<SelectLocaleFragment>(
                "presenter",
                null,
                com.velralia.app.fragments.main.SelectLocaleMvpPresenter::class.java
            )
            {
        override fun bind(
                fragment: SelectLocaleFragment,
                presenter: MvpPresenter<*>
        ) {
            // The cast throws if Moxy passes any other presenter type.
            fragment.presenter = presenter as SelectLocaleMvpPresenter
        }

        override fun providePresenter(fragment: SelectLocaleFragment): MvpPresenter<*> {
            return fragment.providePresenter()
        }
    }
}
