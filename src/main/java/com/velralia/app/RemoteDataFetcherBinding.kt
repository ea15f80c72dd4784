/*
 * Builds a RemoteDataFetcher for Kodein by resolving its collaborators from the receiving
 * container when the binding is invoked. Most arguments are direct instance lookups. The Android
 * Context is wrapped in ApplicationContext first. The sticker URL builder is passed as a factory
 * keyed by Sticker rather than as one instance. Every listed dependency must already be bound in
 * the same container before this binding runs, or the lookups fail.
 */
package com.velralia.app

import android.content.Context
import com.velralia.core.ApplicationContext
import com.velralia.core.FirebasePerformanceWrapper
import com.velralia.core.ProfileStorage
import com.velralia.core.analytics.AmplitudeDeviceIdProvider
import com.velralia.core.data.Sticker
import com.velralia.core.StickerImageUrlBuilder
import com.velralia.core.data.StickerImageUrlTemplateRepository
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.data.repository.StringRepository
import com.velralia.core.data.room.MirrorDatabase
import com.velralia.core.network.RemoteDataFetcher
import com.velralia.core.network.service.MirrorNetworkService
import org.kodein.di.DKodein
import org.kodein.di.bindings.NoArgBindingKodein
import org.kodein.di.generic.factory
import org.kodein.di.generic.instance

/**
 * Binding creator for [RemoteDataFetcher].
 *
 * You have to provide dependencies of this binding:
 * [Context], [MirrorDatabase], [MirrorNetworkService],
 * [StickerImageUrlTemplateRepository], [FirebasePerformanceWrapper],
 * [ProfileStorage], [StringRepository], [RemoteConfigRepository],
 * [AmplitudeDeviceIdProvider] and a factory of [StickerImageUrlBuilder] by [Sticker]
 * for this purpose.
 */
internal object RemoteDataFetcherBinding : (NoArgBindingKodein<Any>) -> RemoteDataFetcher {
    /**
     * The receiver is cast to DKodein so that factory retrieval can be used; the cast throws
     * ClassCastException if the receiver is not a DKodein. The resulting function lets the fetcher
     * obtain a builder for each Sticker it handles.
     */
    override fun invoke(receiver: NoArgBindingKodein<Any>): RemoteDataFetcher = RemoteDataFetcher(
        context = ApplicationContext(receiver.instance<Context>()),
        db = receiver.instance<MirrorDatabase>(),
        net = receiver.instance<MirrorNetworkService>(),
        stickerImageUrlTemplateRepository = receiver.instance<StickerImageUrlTemplateRepository>(),
        firebasePerformance = receiver.instance<FirebasePerformanceWrapper>(),
        profileStorage = receiver.instance<ProfileStorage>(),
        repositoryString = receiver.instance<StringRepository>(),
        repositoryRemoteConfig = receiver.instance<RemoteConfigRepository>(),
        amplitudeDeviceIdProvider = receiver.instance<AmplitudeDeviceIdProvider>(),
        stickerImageUrlBuilderFactory = (receiver as DKodein).factory<Sticker, StickerImageUrlBuilder>()
    )
}
