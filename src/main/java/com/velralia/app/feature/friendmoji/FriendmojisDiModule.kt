package com.velralia.app.feature.friendmoji

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.provider
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

val FriendmojisDiModule = Kodein.Module(name = "Friendmojis") {
    // `bind() from provider` binds under the lambda's inferred return type. Its arguments are
    // positional, so the instance() calls must follow the constructor's parameter order, which the
    // comment lists.
    bind() from provider {
        // ProfileStorage, PermissionRequestsManager
        FriendmojiNavigationViewModel(
            instance(),
            instance()
        )
    }

    // Positional like the binding above: reordering the constructor's parameters breaks this or
    // silently swaps same-typed arguments.
    bind() from provider {
        // PermissionRequestsManager, ProfileStorage, StringRepository, TermsTextUseCase
        FriendmojiConsentViewModel(
            instance(),
            instance(),
            instance(),
            instance()
        )
    }

    bind<FriendmojiViewModel>() with provider {
        FriendmojiViewModel(
            openApplicationSystemSettingsUseCase = instance(),
            faceRepository = instance(),
            mira = instance(),
            addContactToFriendUseCase = instance(),
            permissionRequestsManager = instance(),
            contactRepository = instance(),
            contactItemViewDataRepository = instance(),
            contactFaceRepository = instance(),
            profileStorage = instance(),
            stickerRepository = instance(),
            errorDialogManager = instance(),
            shareFaceUseCase = instance()
        )
    }

    bind<CreateFaceShareIntentUseCase>() with provider {
        // ProfileStorage
        CreateFaceShareIntentUseCase(
            instance()
        )
    }

    bind<CreateShortFaceDynamicLinkUseCase>() with provider {
        CreateShortFaceDynamicLinkUseCase(
            addFaceUrlRepository = instance(),
            stringRepository = instance(),
            dynamicLinksService = instance()
        )
    }

    bind<ShareContactFaceUseCase>() with provider {
        // ShareFaceUseCase
        ShareContactFaceUseCase(instance())
    }

    // Its three nested use cases are providers too, so each ShareFaceUseCase gets its own fresh
    // copies of them.
    bind<ShareFaceUseCase>() with provider {
        ShareFaceUseCase(
            applicationContext = instance(),
            remoteConfigRepository = instance(),
            faceRepository = instance(),
            stringRepository = instance(),
            progressBarManager = instance(),
            createShortFaceDynamicLinkUseCase = instance(),
            createFaceShareIntentUseCase = instance(),
            shortFaceDynamicLinkShareUseCase = instance(),
            stickerImageUrlRepository = instance()
        )
    }

    bind<ShortFaceDynamicLinkShareUseCase>() with provider {
        ShortFaceDynamicLinkShareUseCase(
            applicationContext = instance(),
            profileStorage = instance(),
            mira = instance(),
            intentService = instance()
        )
    }

    bind<SetWhatsAppProfilePictureUseCase>() with provider {
        // The string is looked up by tag, so retrieval fails unless a binding exists under the
        // exact tag "fileProviderAuthority".
        SetWhatsAppProfilePictureUseCase(
            applicationContext = instance(),
            fileProviderAuthority = instance(tag = "fileProviderAuthority"),
            userAgentRepository = instance(),
            intentService = instance()
        )
    }

    // Singleton, unlike every other binding here: FriendmojiViewModel and SearchContactViewModel
    // from this container share one AddContactToFriendUseCase, while the rest are rebuilt on each
    // retrieval.
    bind<AddContactToFriendUseCase>() with singleton {
        AddContactToFriendUseCase(
            mirrorApiRepository = instance(),
            faceRepository = instance()
        )
    }

    bind<SearchContactViewModel>() with provider {
        SearchContactViewModel(
            mira = instance(),
            errorDialogManager = instance(),
            searchContactUseCase = instance(),
            shareContactFaceUseCase = instance(),
            addContactToFriendUseCase = instance()
        )
    }

    bind<SearchContactUseCase>() with provider {
        SearchContactUseCase(
            contactItemViewDataRepository = instance()
        )
    }
}
