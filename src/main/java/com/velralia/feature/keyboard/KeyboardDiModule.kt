package com.velralia.feature.keyboard

import android.view.inputmethod.InputMethodManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.velralia.core.ApplicationContext
import com.velralia.core.ProfileStorage
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.KeyboardMetadataRepository
import com.velralia.core.data.repository.StickerImageRepository
import com.velralia.core.data.repository.StickerRepository
import com.velralia.feature.keyboard.fragments.KeyboardInstallViewModel
import com.velralia.feature.keyboard.fragments.KeyboardTurnOnDialogViewModel
import com.velralia.mira.Mira
import org.kodein.di.DI
import org.kodein.di.bindProvider
import org.kodein.di.bindSingleton
import org.kodein.di.instance

val KeyboardDiModule: DI.Module = DI.Module(name = "KeyboardDiModule") {
    // A provider builds a new view model on every lookup, so no state carries over between
    // retrievals.
    bindProvider {
        KeyboardInstallViewModel(
            stickerImageRepository = instance<StickerImageRepository>(),
            keyboardFaceRepository = instance<FaceRepository>(),
            keyboardMetadataRepository = instance<KeyboardMetadataRepository>(),
            miraBroadcaster = instance<Mira>(),
            profileStorage = instance<ProfileStorage>()
        )
    }

    bindProvider {
        KeyboardTurnOnDialogViewModel()
    }

    // Built once per DI container, so every injection point shares this instance and any state it
    // holds.
    bindSingleton {
        StickerSuggestionsService(
            stickerRepository = instance<StickerRepository>(),
            profileStorage = instance<ProfileStorage>(),
        )
    }

    bindProvider {
        PreloadStickersService(instance<StickerImageRepository>())
    }

    // A singleton, so the LocalBroadcastManager is resolved once, when this service is first
    // created.
    bindSingleton {
        KeyboardAnalyticsService(localBroadcastManager = instance<LocalBroadcastManager>())
    }

    // Bound under the repository interface, not the implementation type
    bindProvider<KeyboardMetadataRepository> {
        // A provider, so each lookup builds a new implementation, including the lookups made by
        // the install view model and complex analytics bindings.
        KeyboardMetadataRepositoryImpl(
            applicationContext = instance<ApplicationContext>(),
            inputMethodManager = instance<InputMethodManager>()
        )
    }

    bindProvider {
        KeyboardComplexAnalyticsService(
            applicationContext = instance<ApplicationContext>(),
            keyboardMetadataRepository = instance<KeyboardMetadataRepository>(),
            miraAnalyticsService = instance<Mira>(),
            inputMethodManager = instance<InputMethodManager>(),
        )
    }

    bindProvider {
        KeyboardApi(applicationContext = instance<ApplicationContext>())
    }
}
