/*
 * Wires the sticker pack creation feature into Kodein dependency injection. Most bindings are
 * providers that build a new object on every request. CreateStickerPackNavigator is a single
 * object for the whole container. StickerPackConstructor is one object per CreateStickerPackScope
 * context, so the view models resolved under the same context share its state.
 */
package com.velralia.feature.stickerpacks

import com.velralia.app.kodein.CreateStickerPackContextFinder
import com.velralia.app.kodein.CreateStickerPackScope
import com.velralia.core.stickerpacks.DefaultStickerPackNameRepository
import com.velralia.core.stickerpacks.StickerPackConstructor
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.provider
import org.kodein.di.generic.instance
import org.kodein.di.generic.registerContextFinder
import org.kodein.di.generic.scoped
import org.kodein.di.generic.singleton

val StickerPacksDiModule = Kodein.Module("StickerPacks") {

    // Kodein uses the value this returns as the context for scoped bindings when no context is
    // given explicitly, so the StickerPackConstructor you get depends on
    // CreateStickerPackContextFinder.context at the moment of resolution.
    registerContextFinder {
        CreateStickerPackContextFinder.context
    }

    bind<CreateStickerPackNavHostViewModel>() with provider {
        CreateStickerPackNavHostViewModel(
            navigatorCreateStickerPack = instance()
        )
    }

    // Each request for CreateStickerPackNavigator gets this same instance, which keeps navigation
    // state common to all its users.
    bind<CreateStickerPackNavigator>() with singleton {
        CreateStickerPackNavigator()
    }

    bind<SelectStickersFromSearchUseCase>() with provider {
        SelectStickersFromSearchUseCase(
            navigator = instance()
        )
    }

    // The bound type is inferred from the lambda's return type, StickerPackNameEditorViewModel.
    bind() from provider {
        StickerPackNameEditorViewModel(
            stickerPackConstructor = instance()
        )
    }

    bind<CreateStickerPackViewModel>() with provider {
        CreateStickerPackViewModel(
            stickerPackConstructor = instance(),
            mira = instance(),
            errorDialogManager = instance(),
        )
    }

    bind<CreateStickerPackFriendsViewModel>() with provider {
        CreateStickerPackFriendsViewModel(
            repositoryFace = instance(),
            stickerPackConstructor = instance(),
        )
    }

    bind<SelectStickerPackStickersNavHostViewModel>() with provider {
        SelectStickerPackStickersNavHostViewModel(
            context = instance(),
            stickerPackConstructor = instance(),
            strings = instance(),
            faceRepository = instance(),
        )
    }

    bind<SelectStickerPackStickersWithFriendNavigationViewModel>() with provider {
        SelectStickerPackStickersWithFriendNavigationViewModel()
    }

    bind<CreateStickerpackStickerSearchViewModel>() with provider {
        CreateStickerpackStickerSearchViewModel()
    }

    bind<ExportStickerPackUseCase>() with provider {
        ExportStickerPackUseCase(
            context = instance(),
            profileStorage = instance(),
            repositoryStickerPackExported = instance(),
            repositoryFace = instance(),
            repositoryMirrorApi = instance(),
            repositoryEmoji = instance(),
            repositoryStickerPackExternal = instance(),
            json = instance(),
        )
    }

    // The name editor, create, friends and sticker-selection view models all take this
    // constructor; under one scope context they get the same instance, and a new context builds a
    // fresh one.
    bind<StickerPackConstructor>() with scoped(CreateStickerPackScope).singleton {
        StickerPackConstructor(
            context = instance(),
            repositoryStickerPackLocal = instance(),
            repositoryRemoteConfig = instance(),
            moshi = instance(),
            repositoryEmoji = instance(),
            repositoryFace = instance(),
            repositoryEmojiToSuggestion = instance(),
            repositoryString = instance(),
            remoteDataFetcher = instance(),
            repositoryStickerPackSuggestion = instance(),
        )
    }

    // Requests for the DefaultStickerPackNameRepository type receive the Impl class, built anew
    // each time.
    bind<DefaultStickerPackNameRepository>() with provider {
        DefaultStickerPackNameRepositoryImpl(
            strings = instance(),
        )
    }
}
