/*
 * Registers the sticker search bindings with Kodein, wiring the use case to the navigator and a
 * shared interactor.
 */
package com.velralia.app.search

import com.velralia.app.MainNavigator
import com.velralia.core.search.SearchStickerUseCase
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import org.kodein.di.generic.singleton

val SearchStickerDiModule = Kodein.Module(name = "SearchSticker") {

    // A singleton, so every use case shares one interactor and its event channel.
    bind<SearchStickerInteractor>() with singleton {
        SearchStickerInteractor()
    }

    // A provider builds a new use case on each lookup.
    bind<SearchStickerUseCase>() with provider {
        SearchStickerUseCaseImpl(
            mainNavigator = instance<MainNavigator>(),
            interactor = instance<SearchStickerInteractor>()
        )
    }
}
