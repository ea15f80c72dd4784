/*
 * Registers the Create feature's dependencies in a Kodein module. One CreateEventBus singleton is
 * exposed under both the receiver and the sender interface, so events sent through
 * CreateViewModel's sender reach whoever injects the receiver. The API, view model and items
 * repository use providers, so each injection builds a new instance.
 */
package com.velralia.app.feature.create

import com.velralia.app.feature.create.data.CreateItemsRepository
import com.velralia.app.feature.zazzle.GetZazzleProductsFlowUseCase
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.monetization.BillingRepository
import com.velralia.feature.backgroundselector.BackgroundImageRepository
import com.velralia.mira.Mira
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.provider
import org.kodein.di.generic.singleton
import org.kodein.di.generic.instance

val CreateModule = Kodein.Module("Create") {
    bind<CreateApi>() with provider { CreateApi() }

    bind<CreateEventBus>() with singleton { CreateEventBus() }
    // Both bindings resolve the bus singleton rather than constructing their own, so sender and
    // receiver stay one shared object.
    bind<CreateEventsReceiver>() with singleton { instance<CreateEventBus>() }
    bind<CreateEventsSender>() with singleton { instance<CreateEventBus>() }

    bind<CreateViewModel>() with provider {
        CreateViewModel(
            backgroundSelectorRepository = instance<BackgroundImageRepository>(),
            billingRepository = instance<BillingRepository>(),
            remoteConfigRepository = instance<RemoteConfigRepository>(),
            sender = instance<CreateEventsSender>(),
            getZazzleProductsFlowUseCase = instance<GetZazzleProductsFlowUseCase>(),
            createItemsRepository = instance<CreateItemsRepository>(),
            mira = instance<Mira>()
        )
    }

    // Because this is a provider, each CreateViewModel built above gets its own repository
    // instance.
    bind<CreateItemsRepository>() with provider { CreateItemsRepository(instance<RemoteConfigRepository>()) }
}
