/*
 * Registers the Zazzle feature's navigator, interactor, use cases, repository, mappers and three
 * view models in a Kodein module. Each instance() argument is resolved from the container by its
 * parameter type, so anything not bound here, such as the context or toast manager, must come from
 * another module in the same container. Singleton bindings are built once, on first use, and then
 * shared. Provider bindings build a new object on every retrieval.
 */
package com.velralia.app.feature.zazzle

import androidx.lifecycle.SavedStateHandle
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.factory
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import org.kodein.di.generic.singleton

val ZazzleDiModule = Kodein.Module("Zazzle") {
    // Shared by the products and details view models, so both navigate through one navigator
    // object.
    bind() from singleton { ZazzleNavigator() }

    //interactor
    // Singleton, so every consumer in this container gets the same instance.
    bind() from singleton {
        // Every details view model built by the factory below receives this same interactor, so
        // any state it holds outlives a single screen.
        SelectedZazzleProductInteractor(
            mapperZazzleProductColor = instance(),
            mira = instance()
        )
    }
    bind() from provider { ZazzleProductColorMapper(instance(), instance()) }
    bind() from singleton { FriendFacesUseCase(instance()) }
    // use cases
    bind() from provider { FriendmojiStickersUseCase(instance(), instance()) }
    bind() from provider { SelectedFriendFaceUseCase(instance(), instance()) }
    bind() from provider { OpenZazzleStoreUseCase(instance()) }
    // A singleton here, unlike the other use cases, so each details view model gets the same
    // instance.
    bind() from singleton { SelectZazzleProductStickerUseCase() }
    bind() from provider { CopyPromocodeToClipboardUseCase(context = instance(), managerToast = instance()) }
    bind() from provider { GetZazzleProductsFlowUseCase(instance(), instance(), instance()) }
    bind() from provider { UpdateZazzleProductStickerUseCase(instance(), instance(), useCaseSearchSticker = instance()) }

    //data
    bind() from singleton { ZazzleProductRepository(instance(), instance()) }
    bind() from provider { ZazzleJsonProductMapper(instance(), instance(), instance()) }

    //view models
    bind() from provider {
        ZazzleProductsViewModel(
            useCaseGetZazzleProducts = instance(),
            navigator = instance(),
            useCaseCopyPromocodeToClipboard = instance(),
            repositoryRemoteConfig = instance()
        )
    }
    // Callers must pass a SavedStateHandle when retrieving this, and each call builds a new view
    // model around that handle.
    bind() from factory { savedStateHandle: SavedStateHandle ->
        ZazzleProductDetailsViewModel(
            handle = savedStateHandle,
            selectedProductInteractor = instance(),
            selectZazzleProductStickerUseCase = instance(),
            openZazzleStoreUseCase = instance(),
            mira = instance(),
            navigator = instance()
        )
    }
    bind() from provider {
        ZazzleProductStickerSelectorViewModel(
            useCaseUpdateZazzleProductSticker = instance(),
            profileStorage = instance(),
            repositoryStickersTabData = instance(),
            repositoryBilling = instance(),
            useCaseFriendFaces = instance(),
            useCaseSelectedFriendFace = instance(),
            useCaseFriendmojiStickers = instance()
        )
    }
}
