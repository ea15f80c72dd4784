/*
 * Tells Moxy how to fill the fragment's two @InjectPresenter fields. Each PresenterField names the
 * field and its presenter class. Moxy uses providePresenter to create an instance and bind to
 * store it.
 */
package com.velralia.app.fragments.main.experiments

import com.velralia.app.fragments.main.ShareFaceWithFriendMvpPresenter
import moxy.MvpPresenter
import moxy.presenter.PresenterField

// Moxy finds this binder by its class name
class `ShareFaceFragment$$PresentersBinder` : moxy.PresenterBinder<ShareFaceFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<in ShareFaceFragment>> {
        // The capacity matches the two fields added below, in declaration order.
        val fields = ArrayList<PresenterField<in ShareFaceFragment>>(2)
        fields.add(PresenterBinder())
        fields.add(ShareFacePresenterBinder())
        return fields
    }

    /**
     * The field name and class must match the fragment's presenter property. A null tag leaves the
     * tag choice to Moxy.
     */
    inner class PresenterBinder : PresenterField<ShareFaceFragment>(
        "presenter", null,
        ShareFaceMvpPresenter::class.java
    ) {
        override fun bind(target: ShareFaceFragment, presenter: MvpPresenter<*>?) {
            // The cast assumes Moxy passes the instance created by providePresenter.
            target.presenter = presenter as ShareFaceMvpPresenter
        }

        override fun providePresenter(delegateTarget: ShareFaceFragment): MvpPresenter<*> {
            return delegateTarget.providePresenter()
        }
    }

    inner class ShareFacePresenterBinder : PresenterField<ShareFaceFragment>(
        "shareFacePresenter", null,
        ShareFaceWithFriendMvpPresenter::class.java
    ) {
        override fun bind(target: ShareFaceFragment, presenter: MvpPresenter<*>?) {
            target.shareFacePresenter = presenter as ShareFaceWithFriendMvpPresenter
        }

        override fun providePresenter(delegateTarget: ShareFaceFragment): MvpPresenter<*> {
            // Delegates to the fragment's @ProvidePresenter method, so it requires an attached
            // context.
            return delegateTarget.provideShareFacePresenter()
        }
    }

}
