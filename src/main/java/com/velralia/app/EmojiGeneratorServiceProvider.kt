/*
 * Creates an EmojiGeneratorService from four untagged container bindings:
 * OneSignalUserIdRepository, FaceRepository, MirrorNetworkService and AmplitudeModule. The first
 * three are resolved into locals, and the fourth is resolved inline as a constructor argument.
 */
package com.velralia.app

import com.velralia.app.amplitude.AmplitudeModule
import com.velralia.app.utils.EmojiGeneratorService
import com.velralia.core.OneSignalUserIdRepository
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.network.service.MirrorNetworkService
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object EmojiGeneratorServiceProvider :
    Function1<NoArgSimpleBindingKodein<*>, EmojiGeneratorService> {

    override fun invoke(
        receiver: NoArgSimpleBindingKodein<*>,
    ): EmojiGeneratorService {
        // Direct retrieval means every lookup below happens during this invoke. A missing binding
        // therefore fails here, not when the service first uses it.
        val kodein = (receiver as org.kodein.di.DKodeinAware).dkodein
        val instance2 = kodein.Instance(
            type = TT(object : org.kodein.di.TypeReference<OneSignalUserIdRepository>() {}),
            tag = null,
        )
        val instance3 = kodein.Instance(
            type = TT(object : org.kodein.di.TypeReference<FaceRepository>() {}),
            tag = null,
        )
        val instance4 = kodein.Instance(
            type = TT(object : org.kodein.di.TypeReference<MirrorNetworkService>() {}),
            tag = null,
        )
        // AmplitudeModule is looked up while the constructor arguments are evaluated left to
        // right. It is therefore the last lookup, after the three locals above have already been
        // resolved.
        return EmojiGeneratorService(
            repositoryOneSignalUserId = instance2,
            repositoryFace = instance3,
            networkService = instance4,
            amplitudeModule = kodein.Instance(
                type = TT(object : org.kodein.di.TypeReference<AmplitudeModule>() {}),
                tag = null,
            ),
        )
    }
}
