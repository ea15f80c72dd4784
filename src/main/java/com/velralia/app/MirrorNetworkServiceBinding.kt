package com.velralia.app

import android.content.Context
import com.velralia.app.network.services.MirrorNetworkServiceFactory
import com.velralia.core.ProfileStorage
import com.velralia.core.data.repository.ApiEndpointRepository
import com.velralia.core.network.service.MirrorNetworkService
import org.kodein.di.bindings.NoArgBindingKodein
import org.kodein.di.generic.instance

/**
 * Binding creator for [MirrorNetworkService].
 *
 * You have to provide dependencies of this binding:
 * [Context], [ProfileStorage] and [ApiEndpointRepository]
 * for this purpose.
 */
internal object MirrorNetworkServiceBinding : (NoArgBindingKodein<Any>) -> MirrorNetworkService {
    /**
     * Dependencies are resolved on each call, so a missing Context or ProfileStorage binding
     * surfaces as a lookup failure when this service is requested.
     */
    override fun invoke(receiver: NoArgBindingKodein<Any>): MirrorNetworkService = MirrorNetworkServiceFactory.mirrorNetworkService(
            context = receiver.instance<Context>(),
            profileStorage = receiver.instance<ProfileStorage>(),
            repositoryApiEndpoint = receiver.instance<ApiEndpointRepository>()
    )
}
