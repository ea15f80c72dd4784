/*
 * Registers the friendmoji feature's view models and use cases in a Kodein module, so each class
 * receives its collaborators from the container instead of building them itself. Most bindings are
 * providers, so every retrieval builds a fresh object and resolves its dependencies again. Only
 * AddContactToFriendUseCase is a singleton, so every class that resolves it shares one instance.
 */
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

    // The four positional instance() calls are resolved against the constructor's parameter types
    // in order, so reordering the constructor's parameters means reordering the comment list too.
    bind() from provider {
        // PermissionRequestsManager, ProfileStorage, StringRepository, TermsTextUseCase
        FriendmojiConsentViewModel(
            instance(),
            instance(),
            instance(),
            instance()
        )
    }

    // Named arguments make the order here irrelevant. Each instance() is resolved by the declared
    // type of its parameter, so two parameters of the same type receive objects from the same
    // binding.
    bind<FriendmojiViewModel>() with provider {
        FriendmojiViewModel(
            useCaseOpenApplicationSystemSettings = instance(),
            repositoryFace = instance(),
            mira = instance(),
            useCaseAddContactToFriend = instance(),
            permissionRequestsManager = instance(),
            repositoryContact = instance(),
            repositoryContactItemViewData = instance(),
            repositoryContactFace = instance(),
            profileStorage = instance(),
            repositorySticker = instance(),
            errorDialogManager = instance(),
            useCaseShareFace = instance()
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
            repositoryAddFaceUrl = instance(),
            repositoryString = instance(),
            serviceDynamicLinks = instance()
        )
    }

    bind<ShareContactFaceUseCase>() with provider {
        // ShareFaceUseCase
        ShareContactFaceUseCase(instance())
    }

    bind<ShareFaceUseCase>() with provider {
        ShareFaceUseCase(
            context = instance(),
            repositoryRemoteConfig = instance(),
            repositoryFace = instance(),
            repositoryString = instance(),
            managerProgressBar = instance(),
            useCaseCreateShortFaceDynamicLink = instance(),
            useCaseCreateFaceShareIntent = instance(),
            serviceShortFaceDynamicLinkShare = instance(),
            repositoryStickerImageUrl = instance()
        )
    }

    bind<ShortFaceDynamicLinkShareUseCase>() with provider {
        ShortFaceDynamicLinkShareUseCase(
            context = instance(),
            profileStorage = instance(),
            mira = instance(),
            serviceIntent = instance()
        )
    }

    bind<SetWhatsAppProfilePictureUseCase>() with provider {
        SetWhatsAppProfilePictureUseCase(
            context = instance(),
            fileProviderAuthority = instance(tag = "fileProviderAuthority"),
            repositoryUserAgent = instance(),
            serviceIntent = instance()
        )
    }

    // A singleton is created lazily on first retrieval and then reused for the container's
    // lifetime, so its repositories are resolved only once.
    bind<AddContactToFriendUseCase>() with singleton {
        AddContactToFriendUseCase(
            repositoryMirrorApi = instance(),
            repositoryFace = instance()
        )
    }

    bind<SearchContactViewModel>() with provider {
        SearchContactViewModel(
            mira = instance(),
            managerErrorDialog = instance(),
            useCaseSearchContact = instance(),
            useCaseShareContactFace = instance(),
            useCaseAddContactToFriend = instance()
        )
    }

    // As a provider, a new SearchContactUseCase is created each time it is resolved, including for
    // each new SearchContactViewModel.
    bind<SearchContactUseCase>() with provider {
        SearchContactUseCase(
            repositoryContactItemViewData = instance()
        )
    }
}
