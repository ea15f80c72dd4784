package com.velralia.app.search

import com.velralia.app.MainNavigator
import com.velralia.core.search.SearchStickerUseCase
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.provider
import org.kodein.di.singleton

val SearchStickerDiModule = DI.Module(name = "SearchSticker") {

    // Singleton so every use case instance shares one interactor and its event channel.
    bind<SearchStickerInteractor>() with singleton {
        SearchStickerInteractor()
    }

    // Provider builds a new use case on each lookup.
    bind<SearchStickerUseCase>() with provider {
        SearchStickerUseCaseImpl(
            mainNavigator = instance<MainNavigator>(),
            interactor = instance<SearchStickerInteractor>()
        )
    }
}
