package com.velralia.app.feature.settings

import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.bindProvider
import org.kodein.di.bindSingleton
import org.kodein.di.instance
import org.kodein.di.provider

val SettingsModule = DI.Module("Settings") {

    // Each lookup builds a new SettingsApi, but every one listens on the shared bus.
    bindProvider {
        SettingsApi(eventsReceiver = instance())
    }

    bindSingleton {
        SettingsEventBus()
    }

    // Sender and receiver both resolve to the one SettingsEventBus singleton, so events sent by
    // the view models reach SettingsApi. Building a separate bus for either would break that link.
    bindSingleton<SettingsEventsSender> {
        instance<SettingsEventBus>()
    }

    bindSingleton<SettingsEventsReceiver> {
        instance<SettingsEventBus>()
    }

    // Provider binding, so each lookup builds a fresh view model.
    bind<SettingsViewModel>() with provider {
        SettingsViewModel(
            context = instance(),
            billingRepository = instance(),
            profileStorage = instance(),
            remoteConfigRepository = instance(),
            bannerVisibilityManager = instance(),
            storeRepository = instance(),
            sendUserLogsUseCase = instance(),
            humanReadableErrorMessageRepository = instance(),
            keyboardMetadataRepository = instance(),
            applicationMutationRepository = instance(),
            settingsEventsSender = instance(),
            mira = instance(),
        )
    }

    bind<ChangeStyleDialogViewModel>() with provider {
        ChangeStyleDialogViewModel(
            profileStorage = instance(),
            settingsEventsSender = instance(),
            mira = instance(),
            remoteConfigRepository = instance(),
        )
    }
}
