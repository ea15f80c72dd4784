/*
 * Gives Moxy a new FacePickerDialogMvpView$$State each time the presenter's view state is
 * requested.
 */
package com.velralia.app.fragments.dialogs

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `FacePickerDialogMvpPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `FacePickerDialogMvpView$$State`()
}
