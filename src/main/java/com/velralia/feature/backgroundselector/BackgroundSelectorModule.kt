package com.velralia.feature.backgroundselector

import org.kodein.di.DI
import org.kodein.di.bindFactory
import org.kodein.di.bindProvider
import org.kodein.di.instance

val BackgroundSelectorModule = DI.Module("BackgroundSelector") {

    // A new view model is built for each Arguments value passed; the other parameters resolve by
    // their declared types.
    bindFactory { args: BackgroundSelectorViewModel.Arguments ->
        BackgroundSelectorViewModel(
            args,
            instance(),
            instance(),
            instance(),
            instance(),
            instance(),
            instance(tag = "fileProviderAuthority")
        )
    }

    // As a provider, each retrieval builds a new repository rather than sharing one.
    bindProvider<BackgroundImageRepository> {
        BackgroundImageRepositoryImpl(
            instance(),
            instance(),
            instance(),
            instance()
        )
    }
}
