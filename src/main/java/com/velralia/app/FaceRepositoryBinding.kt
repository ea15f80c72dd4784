/*
 * Kodein provider that assembles a FaceRepository from four untagged bindings: MirrorDatabase,
 * MirrorNetworkService, RemoteDataFetcher and ProfileStorage.
 */
package com.velralia.app

import com.velralia.core.data.repository.FaceRepository

import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object FaceRepositoryBinding : (NoArgSimpleBindingKodein<Any>) -> FaceRepository {

    override fun invoke(kodein: NoArgSimpleBindingKodein<Any>): FaceRepository = with(kodein) {
        // Each argument is looked up only by the generic type its TypeReference captures, so the
        // wrapper class names do not change which binding is chosen.
        FaceRepository(
                db = dkodein.Instance(TT(FaceRepositoryDatabaseType()), null),
                serviceNetwork = dkodein.Instance(TT(FaceRepositoryNetworkServiceType()), null),
                remoteDataFetcher = dkodein.Instance(TT(FaceRepositoryFetcherType()), null),
                profileStorage = dkodein.Instance(TT(FaceRepositoryProfileStorageType()), null)
        )
    }
}
