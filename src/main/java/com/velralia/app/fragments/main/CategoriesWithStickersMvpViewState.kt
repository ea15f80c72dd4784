package com.velralia.app.fragments.main

import moxy.viewstate.MvpViewState

/**
 * The view has no commands, so there is nothing to record or replay.
 */
class `CategoriesWithStickersMvpView$$State` : MvpViewState<CategoriesWithStickersMvpView>(),
    CategoriesWithStickersMvpView
