/*
 * Builds a ChangeFaceStyleService for a Kodein binding by resolving all twelve of its dependencies
 * from the container and passing them to its constructor. The binding context is cast to
 * DKodeinAware to reach the direct container. Each lookup asks for the untagged binding of a type,
 * captured through an anonymous TypeReference subclass. The lookups run on every invoke, so
 * whether the dependencies are shared or fresh depends on how each one is bound elsewhere.
 */
package com.velralia.app

import com.velralia.core.ChangeFaceStyleService
import com.velralia.core.ProfileStorage
import com.velralia.core.analytics.AmplitudeDeviceIdProvider
import com.velralia.core.data.repository.CategoryRepository
import com.velralia.core.data.repository.ContactFaceRepository
import com.velralia.core.data.repository.EmojiRepository
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.data.repository.StickerPackSuggestionRepository
import com.velralia.core.data.room.MirrorDatabase
import com.velralia.core.network.RemoteDataFetcher
import com.velralia.core.network.service.MirrorNetworkService
import com.velralia.mira.Mira
import org.kodein.di.DKodeinAware
import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgSimpleBindingKodein

@Suppress("GrazieInspection", "RemoveExplicitSuperQualifier", "ObjectPropertyName", "ClassName", "RemoveRedundantQualifierName", "LocalVariableName", "PrivatePropertyName", "FunctionName", "PropertyName")
internal object ChangeFaceStyleServiceFactory : Function1<NoArgSimpleBindingKodein<*>, ChangeFaceStyleService> {
    override fun invoke(it: NoArgSimpleBindingKodein<*>): ChangeFaceStyleService {
        // The cast throws ClassCastException if the binding context does not implement
        // DKodeinAware. Later lines reach dkodein through Kotlin's smart cast of the same
        // parameter, without casting again.
        val mira = (it as DKodeinAware).dkodein.Instance(TT(object : TypeReference<Mira>() {}), null)
        val profileStorage = it.dkodein.Instance(TT(object : TypeReference<ProfileStorage>() {}), null)
        val networkService = it.dkodein.Instance(TT(object : TypeReference<MirrorNetworkService>() {}), null)
        val database = it.dkodein.Instance(TT(object : TypeReference<MirrorDatabase>() {}), null)
        val categoryRepository = it.dkodein.Instance(TT(object : TypeReference<CategoryRepository>() {}), null)
        val faceRepository = it.dkodein.Instance(TT(object : TypeReference<FaceRepository>() {}), null)
        val emojiRepository = it.dkodein.Instance(TT(object : TypeReference<EmojiRepository>() {}), null)
        val contactFaceRepository = it.dkodein.Instance(TT(object : TypeReference<ContactFaceRepository>() {}), null)
        val stickerPackSuggestionRepository = it.dkodein.Instance(TT(object : TypeReference<StickerPackSuggestionRepository>() {}), null)
        val remoteConfigRepository = it.dkodein.Instance(TT(object : TypeReference<RemoteConfigRepository>() {}), null)
        val remoteDataFetcher = it.dkodein.Instance(TT(object : TypeReference<RemoteDataFetcher>() {}), null)
        // Arguments are positional, so their order must match the constructor's parameter order.
        // The device-id provider is resolved inline as the twelfth argument.
        return ChangeFaceStyleService(mira, profileStorage, networkService, database, categoryRepository, faceRepository, emojiRepository, contactFaceRepository, stickerPackSuggestionRepository, remoteConfigRepository, remoteDataFetcher, it.dkodein.Instance(TT(object : TypeReference<AmplitudeDeviceIdProvider>() {}), null))
    }

}
