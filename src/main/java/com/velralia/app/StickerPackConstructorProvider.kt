/*
 * Builds StickerPackConstructor by resolving ten dependencies from a container whose context is
 * CreateStickerPackContext. These cover the Android Context, local packs, remote config, Moshi,
 * emoji, faces, emoji suggestions, strings, the remote fetcher and pack suggestions. Each
 * dependency is looked up by a type reference declared in its own class.
 */
package com.velralia.app

import com.velralia.app.kodein.CreateStickerPackContext
import com.velralia.core.stickerpacks.StickerPackConstructor
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

object StickerPackConstructorProvider :
    (NoArgSimpleBindingKodein<CreateStickerPackContext>) -> StickerPackConstructor {
    /**
     * Arguments are positional, so adding or removing a constructor parameter means keeping this
     * list in the same order; any one missing binding makes the lookup throw.
     */
    override fun invoke(kodein: NoArgSimpleBindingKodein<CreateStickerPackContext>) =
        StickerPackConstructor(
            kodein.dkodein.Instance(TT(StickerPackConstructorProviderContextTypeRef())),
            kodein.dkodein.Instance(TT(StickerPackConstructorProviderStickerPackLocalRepositoryTypeRef())),
            kodein.dkodein.Instance(TT(StickerPackConstructorProviderRemoteConfigRepositoryTypeRef())),
            kodein.dkodein.Instance(TT(StickerPackConstructorProviderMoshiTypeRef())),
            kodein.dkodein.Instance(TT(StickerPackConstructorProviderEmojiRepositoryTypeRef())),
            kodein.dkodein.Instance(TT(StickerPackConstructorProviderFaceRepositoryTypeRef())),
            kodein.dkodein.Instance(TT(StickerPackConstructorProviderEmojiSuggestionsRepositoryTypeRef())),
            kodein.dkodein.Instance(TT(StickerPackConstructorProviderStringRepositoryTypeRef())),
            kodein.dkodein.Instance(TT(StickerPackConstructorProviderRemoteDataFetcherTypeRef())),
            kodein.dkodein.Instance(TT(StickerPackConstructorProviderStickerPackSuggestionRepositoryTypeRef()))
        )
}
