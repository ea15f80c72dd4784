/*
 * Assembles a StickerPacksViewModel for Kodein from fourteen dependencies. The provider treats its
 * binding context as DKodeinAware, then asks the direct container for each dependency in turn.
 * Each lookup is keyed by its own StickerPacks type reference with no tag. All of them are then
 * passed positionally to the constructor. If any lookup has no matching binding, Kodein throws and
 * the view model is never built, so every one of these types must be bound in the container that
 * resolves this provider.
 */
package com.velralia.app

import android.content.Context
import com.velralia.app.fragments.main.stickerpacks.ExportStickerPackUseCase
import com.velralia.app.fragments.main.stickerpacks.StickerPacksViewModel
import com.velralia.core.ProfileStorage
import com.velralia.core.data.repository.BillingRepository
import com.velralia.core.data.repository.EmojiRepository
import com.velralia.core.data.repository.EmojiSuggestionsRepository
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.data.repository.StickerPackLocalRepository
import com.velralia.core.data.repository.StickerPackSuggestionRepository
import com.velralia.core.data.repository.StringRepository
import com.velralia.core.stickerpacks.StickerPackConstructor
import com.velralia.mira.Mira
import com.squareup.moshi.Moshi
import org.kodein.di.DKodeinAware
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein

/**
 * Singleton function object handed to Kodein as the provider; every invoke repeats all fourteen
 * lookups and constructs a new view model.
 */
internal object StickerPacksViewModelBinding : (NoArgBindingKodein<*>) -> StickerPacksViewModel {
    override fun invoke(receiver: NoArgBindingKodein<*>): StickerPacksViewModel {
        // The cast assumes Kodein passes a context that also implements DKodeinAware; otherwise it
        // throws ClassCastException before any dependency is fetched.
        val instance = receiver as DKodeinAware
        // A null tag means only the untagged binding for the type matches; the trailing cast
        // narrows the result to the type the constructor expects.
        val context = instance.dkodein.Instance(TT(StickerPacksContextTypeReference()), null) as Context
        val mira = instance.dkodein.Instance(TT(StickerPacksMiraTypeReference()), null) as Mira
        val exportStickerPackUseCase = instance.dkodein.Instance(TT(StickerPacksExportStickerPackUseCaseTypeReference()), null) as ExportStickerPackUseCase
        val stickerPackSuggestionRepository = instance.dkodein.Instance(TT(StickerPacksStickerPackSuggestionRepositoryTypeReference()), null) as StickerPackSuggestionRepository
        val emojiSuggestionsRepository = instance.dkodein.Instance(TT(StickerPacksEmojiSuggestionsRepositoryTypeReference()), null) as EmojiSuggestionsRepository
        val faceRepository = instance.dkodein.Instance(TT(StickerPacksFaceRepositoryTypeReference()), null) as FaceRepository
        val emojiRepository = instance.dkodein.Instance(TT(StickerPacksEmojiRepositoryTypeReference()), null) as EmojiRepository
        val stickerPackLocalRepository = instance.dkodein.Instance(TT(StickerPacksStickerPackLocalRepositoryTypeReference()), null) as StickerPackLocalRepository
        val stickerPackConstructor = instance.dkodein.Instance(TT(StickerPacksStickerPackConstructorTypeReference()), null) as StickerPackConstructor
        val stringRepository = instance.dkodein.Instance(TT(StickerPacksStringRepositoryTypeReference()), null) as StringRepository
        val remoteConfigRepository = instance.dkodein.Instance(TT(StickerPacksRemoteConfigRepositoryTypeReference()), null) as RemoteConfigRepository
        val profileStorage = instance.dkodein.Instance(TT(StickerPacksProfileStorageTypeReference()), null) as ProfileStorage
        val billingRepository = instance.dkodein.Instance(TT(StickerPacksBillingRepositoryTypeReference()), null) as BillingRepository
        val moshi = instance.dkodein.Instance(TT(StickerPacksMoshiTypeReference()), null) as Moshi
        // Arguments go by position, so this list must follow StickerPacksViewModel's parameter
        // order; adding a dependency needs a new type reference, a lookup above and an argument in
        // the matching slot here.
        val viewModel = StickerPacksViewModel(context, mira, exportStickerPackUseCase, stickerPackSuggestionRepository, emojiSuggestionsRepository, faceRepository, emojiRepository, stickerPackLocalRepository, stickerPackConstructor, stringRepository, remoteConfigRepository, profileStorage, billingRepository, moshi)
        return viewModel
    }
}
