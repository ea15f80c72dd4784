package com.velralia.app.fragments.main

import com.velralia.core.data.Sticker

internal class FaceConstructorMvpPresenterSetupInterfaceStickers11(
    private val presenter: FaceConstructorMvpPresenter,
    private val stickerList: List<Sticker>?,
) {
    fun execute() {
        // A null list reaches the view state unchanged.
        presenter.viewState.setInterfacesStickers(stickerList)
    }
}
