/*
 * Registers the settings feature's objects with Kodein so they can be retrieved by type. Provider
 * bindings build a new object on each retrieval, while singleton bindings share one object per
 * container. A single SettingsEventBus is exposed under both its sender and receiver types, so
 * whatever sends through SettingsEventsSender reaches whatever listens through
 * SettingsEventsReceiver.
 */
package com.velralia.app.feature.settings

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.provider
import org.kodein.di.generic.singleton
import org.kodein.di.generic.instance

val SettingsModule = Kodein.Module("Settings") {

    bind() from provider {
        SettingsApi(eventsReceiver = instance())
    }

    // The bus is bound under its own type so that the two interface bindings below can both
    // resolve this one shared instance.
    bind() from singleton {
        SettingsEventBus()
    }

    // This resolves the existing bus rather than constructing a new one, which keeps sender and
    // receiver connected; separate buses would deliver events nowhere.
    bind<SettingsEventsSender>() with singleton {
        instance<SettingsEventBus>()
    }

    bind<SettingsEventsReceiver>() with singleton {
        instance<SettingsEventBus>()
    }

    bind<SettingsViewModel>() with provider {
        SettingsViewModel(
            context = instance(),
            repositoryBilling = instance(),
            profileStorage = instance(),
            repositoryRemoteConfig = instance(),
            managerBannerVisibility = instance(),
            repositoryStore = instance(),
            useCaseSendUserLogs = instance(),
            repositoryHumanReadableErrorMessage = instance(),
            repositoryKeyboardMetadata = instance(),
            repositoryApplicationMutation = instance(),
            eventsSender = instance(),
            mira = instance(),
        )
    }

    bind<BannerVisibilityManager>() with provider {
        BannerVisibilityManager(
            context = instance(),
            profileStorage = instance(),
            repositoryKeyboardMetadata = instance(),
        )
    }

    bind<SendUserLogsUseCase>() with provider {
        SendUserLogsUseCase(
            context = instance(),
            useCaseSendEmail = instance(),
            amplitudeModule = instance(),
            profileStorage = instance(),
            repositoryUserAgent = instance(),
            repositoryDebugFile = instance(),
            providerDebugFileLogger = instance(),
            fileProviderAuthority = instance(tag = "fileProviderAuthority"),
            repositoryInstallationId = instance(),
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
