package com.velralia.app.feature.zazzle

import androidx.lifecycle.SavedStateHandle
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.factory
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import org.kodein.di.generic.singleton

/**
 * Each bind takes its type from the lambda's return type, and each instance() resolves by
 * parameter type, so binding the same type twice here would conflict.
 */
val ZazzleDiModule = Kodein.Module("Zazzle") {
    bind { singleton { ZazzleNavigator() } }

    //interactor
    bind {
        // Singleton, so every consumer in this container gets the same instance.
        singleton {
            SelectedZazzleProductInteractor(
                miraAdapterMapper = instance(),
                mira = instance()
            )
        }
    }
    // provider builds a new mapper on every lookup; nothing is cached.
    bind { provider { ZazzleProductColorMapper(instance(), instance()) } }
    bind { singleton { FriendFacesUseCase(instance()) } }
    // use cases
    bind { provider { FriendmojiStickersUseCase(instance(), instance()) } }
    bind { provider { SelectedFriendFaceUseCase(instance(), instance()) } }
    bind { provider { OpenZazzleStoreUseCase(instance()) } }
    // Singleton, so every ZazzleProductDetailsViewModel built by the factory below receives this
    // same instance.
    bind { singleton { SelectZazzleProductStickerUseCase() } }
    bind { provider { CopyPromocodeToClipboardUseCase(applicationContext = instance(), toastManager = instance()) } }
    bind { provider { GetZazzleProductsFlowUseCase(instance(), instance(), instance()) } }
    bind { provider { UpdateZazzleProductStickerUseCase(instance(), instance(), searchStickerUseCase = instance()) } }

    //data
    bind { singleton { ZazzleProductRepository(instance(), instance()) } }
    bind { provider { ZazzleJsonProductMapper(instance(), instance(), instance()) } }

    //view models
    bind {
        provider {
            ZazzleProductsViewModel(
                getProductsFlowUseCase = instance(),
                navigator = instance(),
                copyPromocodeToClipboardUseCase = instance(),
                remoteConfigRepository = instance()
            )
        }
    }
    bind {
        // Callers must pass a SavedStateHandle on every retrieval; each call builds a new view
        // model.
        factory { savedStateHandle: SavedStateHandle ->
            ZazzleProductDetailsViewModel(
                handle = savedStateHandle,
                selectedProductInteractor = instance(),
                selectZazzleProductStickerUseCase = instance(),
                openZazzleStoreUseCase = instance(),
                mira = instance(),
                navigator = instance()
            )
        }
    }
    bind {
        provider {
            ZazzleProductStickerSelectorViewModel(
                updateProductStickerUseCase = instance(),
                profileStorage = instance(),
                stickersTabDataRepository = instance(),
                billingRepository = instance(),
                friendFacesUseCase = instance(),
                selectedFriendFaceUseCase = instance(),
                friendmojiStickersUseCase = instance()
            )
        }
    }
}
