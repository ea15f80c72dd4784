package com.velralia.app.feature.create

import com.velralia.app.feature.create.data.CreateItemsRepository
import com.velralia.app.feature.zazzle.GetZazzleProductsFlowUseCase
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.monetization.BillingRepository
import com.velralia.feature.backgroundselector.BackgroundImageRepository
import com.velralia.mira.Mira
import org.kodein.di.DI
import org.kodein.di.bindProvider
import org.kodein.di.bindSingleton
import org.kodein.di.instance

val CreateModule = DI.Module("Create") {
    bindProvider<CreateApi> { CreateApi() }

    bindSingleton<CreateEventBus> { CreateEventBus() }
    // Both interfaces resolve to the one CreateEventBus singleton, so events CreateViewModel sends
    // reach every receiver; separate bindings would split them onto unconnected buses.
    bindSingleton<CreateEventsReceiver> { instance<CreateEventBus>() }
    bindSingleton<CreateEventsSender> { instance<CreateEventBus>() }

    // Provider binding builds a new view model on every retrieval, though all of them share the
    // one bus.
    bindProvider<CreateViewModel> {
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

    // Each injection gets a fresh repository, so no state is shared between view models.
    bindProvider<CreateItemsRepository> { CreateItemsRepository(instance<RemoteConfigRepository>()) }
}
