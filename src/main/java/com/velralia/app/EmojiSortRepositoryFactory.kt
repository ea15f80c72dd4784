/*
 * Builds an EmojiSortRepository for Kodein by resolving a RemoteDataFetcher and a FaceRepository
 * from the container.
 */
package com.velralia.app

import com.velralia.core.data.repository.EmojiSortRepository
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.network.RemoteDataFetcher
import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object EmojiSortRepositoryFactory : (NoArgSimpleBindingKodein<Any>) -> EmojiSortRepository {
    override fun invoke(kodein: NoArgSimpleBindingKodein<Any>): EmojiSortRepository {
        // Arguments are positional: fetcher first, then face repository, matching the constructor
        // order; an unbound type makes its lookup throw.
        return EmojiSortRepository(
            kodein.dkodein.Instance(type = TT(object : TypeReference<RemoteDataFetcher>() {})),
            kodein.dkodein.Instance(type = TT(object : TypeReference<FaceRepository>() {}))
        )
    }
}
