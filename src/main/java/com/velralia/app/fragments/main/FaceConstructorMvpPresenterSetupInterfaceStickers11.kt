/*
 * Hands the given sticker list to the presenter's view state through setInterfacesStickers each
 * time execute runs.
 */
package com.velralia.app.fragments.main

import com.velralia.core.data.Sticker

internal class FaceConstructorMvpPresenterSetupInterfaceStickers11(
    private val presenter: FaceConstructorMvpPresenter,
    private val stickerList: List<Sticker>,
) {
    fun execute() {
        presenter.viewState.setInterfacesStickers(stickerList)
    }
}
