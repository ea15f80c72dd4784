/*
 * Registers Kodein bindings for the background selector: a view model built from caller-supplied
 * arguments plus injected dependencies, and a repository implementation.
 */
package com.velralia.feature.backgroundselector

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.factory
import org.kodein.di.generic.provider
import org.kodein.di.generic.instance

val BackgroundSelectorModule = Kodein.Module("BackgroundSelector") {

    // Each request must pass an Arguments value; the other constructor parameters resolve from the
    // container, the last by the "fileProviderAuthority" tag.
    bind() from factory { args: BackgroundSelectorViewModel.Arguments ->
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

    // A provider builds a new instance on every retrieval rather than sharing one.
    bind<BackgroundImageRepository>() with provider {
        BackgroundImageRepositoryImpl(
            instance(),
            instance(),
            instance(),
            instance()
        )
    }
}
