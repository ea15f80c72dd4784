/*
 * Registers the keyboard feature's view models and services in a Kodein module; each binding's
 * type is taken from what its block returns. Provider bindings build a new object on every lookup,
 * while singleton bindings share one object per container. Each instance<T>() call resolves its
 * dependency from the container when the object is built, so those types must be bound in the same
 * container.
 */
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
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.provider
import org.kodein.di.generic.singleton
import org.kodein.di.generic.instance

val KeyboardDiModule: Kodein.Module = Kodein.Module(name = "KeyboardDiModule") {
    // Because bind() has no type argument, the key is the concrete class, so callers must request
    // KeyboardInstallViewModel itself.
    bind() from provider {
        KeyboardInstallViewModel(
            stickerImageRepository = instance<StickerImageRepository>(),
            keyboardFaceRepository = instance<FaceRepository>(),
            keyboardMetadataRepository = instance<KeyboardMetadataRepository>(),
            miraBroadcaster = instance<Mira>(),
            profileStorage = instance<ProfileStorage>()
        )
    }

    bind() from provider {
        // It takes no dependencies, so each lookup yields a fresh, independent view model.
        KeyboardTurnOnDialogViewModel()
    }

    // Singleton: every requester shares one StickerSuggestionsService, built on first retrieval.
    bind() from singleton {
        StickerSuggestionsService(
            stickerRepository = instance<StickerRepository>(),
            profileStorage = instance<ProfileStorage>(),
        )
    }

    bind() from provider {
        // Provider: each lookup gets its own PreloadStickersService.
        PreloadStickersService(instance<StickerImageRepository>())
    }

    bind() from singleton {
        KeyboardAnalyticsService(localBroadcastManager = instance<LocalBroadcastManager>())
    }

    // KeyboardMetadataRepository is bound in moduleCommon: settings read it too.

    bind() from provider {
        // The same Mira binding serves here as the analytics service and above as the broadcaster.
        KeyboardComplexAnalyticsService(
            applicationContext = instance<ApplicationContext>(),
            keyboardMetadataRepository = instance<KeyboardMetadataRepository>(),
            miraAnalyticsService = instance<Mira>(),
            inputMethodManager = instance<InputMethodManager>(),
        )
    }

    bind() from provider {
        KeyboardApi(applicationContext = instance<ApplicationContext>())
    }
}
