package com.velralia.app.search

import com.velralia.app.MainNavigator
import com.velralia.core.data.Sticker
import com.velralia.core.search.SearchStickerUseCase
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.first

class SearchStickerUseCaseImpl(
    private val mainNavigator: MainNavigator,
    private val interactor: SearchStickerInteractor
) : SearchStickerUseCase {

    /**
     * Opens the search screen and waits for what the interactor hears from it. A cancelled search
     * cancels the caller's coroutine.
     */
    override suspend fun searchSticker(): Sticker {
        mainNavigator.navigateToStickerSearch()
        return when (val event = interactor.eventsFlow.first()) {
            is SearchStickerInteractor.Event.StickerFound -> event.clickData.sticker
            SearchStickerInteractor.Event.SearchCancelled -> throw CancellationException("Sticker search cancelled")
        }
    }
}
