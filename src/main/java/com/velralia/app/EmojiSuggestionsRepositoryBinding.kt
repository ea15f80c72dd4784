/*
 * Builds an EmojiSuggestionsRepository from three container-resolved dependencies: the
 * MirrorDatabase, a RemoteDataFetcher and an Android Context.
 */
package com.velralia.app

import android.content.Context
import com.velralia.core.data.repository.EmojiSuggestionsRepository
import com.velralia.core.data.room.MirrorDatabase
import com.velralia.core.network.RemoteDataFetcher

import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object EmojiSuggestionsRepositoryBinding : (NoArgSimpleBindingKodein<*>) -> EmojiSuggestionsRepository {

    /**
     * Arguments are passed by position, so their order must follow the constructor's parameters;
     * each anonymous TypeReference keeps its full type for the lookup.
     */
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>) =
        EmojiSuggestionsRepository(
            receiver.dkodein.Instance(TT(object : TypeReference<MirrorDatabase>() {}), null),
            receiver.dkodein.Instance(TT(object : TypeReference<RemoteDataFetcher>() {}), null),
            receiver.dkodein.Instance(TT(object : TypeReference<Context>() {}), null)
        )
}
