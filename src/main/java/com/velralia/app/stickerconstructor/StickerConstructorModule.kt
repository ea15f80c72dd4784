package com.velralia.app.stickerconstructor

import com.velralia.app.stickerconstructor.presentation.StickerConstructorViewModel
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.provider
import org.kodein.di.generic.instance

val StickerConstructorModule = Kodein.Module("StickerConstructor") {
    bind<StickerConstructorApi>() with provider { StickerConstructorApiImpl() }
    // The provider binding builds a new view model on every lookup; each instance() is resolved by its
    // parameter type.
    bind<StickerConstructorViewModel>() with provider {
        StickerConstructorViewModel(
            instance(), instance(), instance(), instance(), instance(), instance(), instance()
        )
    }
}
