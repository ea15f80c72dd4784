package com.velralia.app.stickerconstructor

import com.velralia.app.stickerconstructor.presentation.StickerConstructorViewModel
import org.kodein.di.DI
import org.kodein.di.bindProvider
import org.kodein.di.instance

val StickerConstructorModule = DI.Module("StickerConstructor") {
    bindProvider<StickerConstructorApi> { StickerConstructorApiImpl() }
    // bindProvider builds a new view model on every lookup; each instance() is resolved by its
    // parameter type.
    bindProvider<StickerConstructorViewModel> {
        StickerConstructorViewModel(
            instance(), instance(), instance(), instance(), instance(), instance(), instance()
        )
    }
}
