/*
 * Registers the character constructor feature with Kodein dependency injection: repositories, view
 * models, the CharacterConstructor domain object, emoji-id repositories and the image-sharing
 * presenter. Each constructor argument comes from instance(), which Kodein resolves by type when
 * the binding is retrieved. Provider bindings build a new object on every retrieval, the factory
 * binding also takes caller-supplied arguments, and the eager singleton is built once when the
 * container is created and then reused.
 */
@file:JvmName("CharacterConstructorModuleKt")

package com.velralia.app.feature.characterconstructor

import com.velralia.app.feature.characterconstructor.data.CharacterConstructorCategoryRepository
import com.velralia.app.feature.characterconstructor.data.CharacterConstructorEmojiIdRepository
import com.velralia.app.feature.characterconstructor.data.CharacterRoomBackgroundRepository
import com.velralia.app.feature.characterconstructor.data.FaceOnlyEmojiIdRepository
import com.velralia.app.feature.characterconstructor.data.FullBodyEmojiIdRepository
import com.velralia.app.feature.characterconstructor.domain.CharacterConstructor
import com.velralia.app.feature.characterconstructor.domain.LogCharacterRoomImageShareResultUseCase
import com.velralia.app.feature.characterconstructor.presentation.CharacterRoomImageShareIntentPresenter
import com.velralia.app.feature.characterconstructor.presentation.viewmodels.CharacterConstructorViewModel
import com.velralia.app.feature.characterconstructor.presentation.viewmodels.CharacterRoomSharedViewModel
import com.velralia.app.feature.characterconstructor.presentation.viewmodels.CharacterRoomViewModel
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.eagerSingleton
import org.kodein.di.generic.provider
import org.kodein.di.generic.factory
import org.kodein.di.generic.instance

val CharacterConstructorModule = Kodein.Module(name = "CharacterConstructor") {
    // Provider binding, so every retrieval constructs a separate repository and no state is shared
    // between holders.
    bind() from provider {
        CharacterConstructorCategoryRepository(instance())
    }

    // An eager singleton is built as soon as the container starts, and every injection receives
    // that same instance. Both view models below take a repositoryCharacterRoomBackground, so
    // anything they store in it is visible to both.
    bind() from eagerSingleton {
        CharacterRoomBackgroundRepository(instance())
    }

    // The factory needs an explicit type because callers must pass Arguments at retrieval. Each
    // call creates a new view model, with all its other dependencies resolved from the container.
    bind<CharacterConstructorViewModel>() with factory { arguments: CharacterConstructorViewModel.Arguments ->
        CharacterConstructorViewModel(
            arguments = arguments,
            context = instance(),
            profileStorage = instance(),
            characterConstructor = instance(),
            managerErrorDialog = instance(),
            repositoryCharacterRoomBackground = instance(),
            repositoryBilling = instance(),
            managerProgressBar = instance(),
        )
    }

    bind() from provider {
        // A provider binding, so every retrieval gets a new room view model with its own
        // dependencies resolved at that moment.
        CharacterRoomViewModel(
            repositoryCharacterRoomBackground = instance(),
            profileStorage = instance(),
            repositoryFace = instance(),
            managerProgressBar = instance(),
            managerErrorDialog = instance(),
            repositoryShareIntentImage = instance(),
            presenterImageShare = instance(),
            repositoryFullBodyEmojiId = instance(),
        )
    }

    bind() from provider {
        // The constructor takes no arguments, and as a provider binding each retrieval yields a
        // distinct instance.
        CharacterRoomSharedViewModel()
    }

    /* ---------------------- Domain ---------------------- */

    bind() from provider {
        // Every retrieval creates a fresh domain object, so each CharacterConstructorViewModel
        // built by the factory gets its own.
        CharacterConstructor(
            repositoryApi = instance(),
            repositoryRemoteConfig = instance(),
            repositoryFace = instance(),
            repositoryRandomFace = instance(),
            repositoryEmojiId = instance(),
            repositoryStickerImageUrl = instance(),
        )
    }

    /* ---------------------- Data ---------------------- */

    bind() from provider {
        FullBodyEmojiIdRepository()
    }

    bind() from provider {
        FaceOnlyEmojiIdRepository()
    }

    bind() from provider {
        // Each of the two repositories is freshly created by its provider binding above when this
        // one is resolved.
        CharacterConstructorEmojiIdRepository(
            repositoryFaceOnly = instance(),
            repositoryFullBody = instance()
        )
    }

    // ---------------------- Image sharing ----------------------

    bind() from provider {
        // Built for each retrieval and injected into the presenter below through its
        // useCaseLogCharacterRoomImageShareResult parameter.
        LogCharacterRoomImageShareResultUseCase(
            mira = instance()
        )
    }

    bind() from provider {
        // Every retrieval creates a new presenter along with a new logging use case.
        CharacterRoomImageShareIntentPresenter(
            context = instance(),
            useCaseLogCharacterRoomImageShareResult = instance(),
            managerIntent = instance()
        )
    }
}
