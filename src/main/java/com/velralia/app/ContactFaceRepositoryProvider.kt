/*
 * Builds a ContactFaceRepository for a Kodein no-argument binding. It pulls eight untagged
 * dependencies from the container and adds a factory that turns a Sticker into a
 * StickerImageUrlBuilder. Control runs straight through invoke: each lookup resolves eagerly, in
 * the order written, and the results go to the constructor by parameter name. Nothing is kept in
 * this object between calls.
 */
package com.velralia.app

import android.content.ContentResolver
import com.velralia.core.OneSignalUserIdRepository
import com.velralia.core.ProfileStorage
import com.velralia.core.analytics.AmplitudeDeviceIdProvider
import com.velralia.core.data.Sticker
import com.velralia.core.StickerImageUrlBuilder
import com.velralia.core.data.repository.ContactFaceRepository
import com.velralia.core.data.repository.ContactRepository
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.data.room.MirrorDatabase
import com.velralia.core.network.service.MirrorNetworkService
import org.kodein.di.DKodein
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object ContactFaceRepositoryProvider :
    Function1<NoArgSimpleBindingKodein<*>, ContactFaceRepository> {

    override fun invoke(
        receiver: NoArgSimpleBindingKodein<*>,
    ): ContactFaceRepository {
        // The receiver must also implement DKodeinAware, or the cast throws ClassCastException
        // before any lookup. Its dkodein retrieves directly rather than lazily, so each Instance
        // call below returns the object at once, and a missing binding fails inside this invoke
        // rather than later.
        val kodein = (receiver as org.kodein.di.DKodeinAware).dkodein
        // tag = null selects the untagged binding for each type. The anonymous TypeReference
        // subclasses keep the full generic type, so Kodein can match bindings by it.
        val instance0 = kodein.Instance(
            type = TT(object : org.kodein.di.TypeReference<MirrorDatabase>() {}),
            tag = null,
        )
        val instance1 = kodein.Instance(
            type = TT(object : org.kodein.di.TypeReference<ContactRepository>() {}),
            tag = null,
        )
        val instance2 = kodein.Instance(
            type = TT(object : org.kodein.di.TypeReference<MirrorNetworkService>() {}),
            tag = null,
        )
        val instance3 = kodein.Instance(
            type = TT(object : org.kodein.di.TypeReference<AmplitudeDeviceIdProvider>() {}),
            tag = null,
        )
        val instance4 = kodein.Instance(
            type = TT(object : org.kodein.di.TypeReference<OneSignalUserIdRepository>() {}),
            tag = null,
        )
        val instance5 = kodein.Instance(
            type = TT(object : org.kodein.di.TypeReference<ContentResolver>() {}),
            tag = null,
        )
        val instance6 = kodein.Instance(
            type = TT(object : org.kodein.di.TypeReference<ProfileStorage>() {}),
            tag = null,
        )
        val instance7 = kodein.Instance(
            type = TT(object : org.kodein.di.TypeReference<RemoteConfigRepository>() {}),
            tag = null,
        )
        // Arguments are passed by name, so their order here need not follow the constructor's
        // parameter order. The factory argument is a function from Sticker to
        // StickerImageUrlBuilder. This lets the repository create a builder per sticker when it
        // needs one instead of holding a single instance.
        return ContactFaceRepository(
            db = instance0,
            repositoryContact = instance1,
            serviceNetwork = instance2,
            amplitude = instance3,
            repositoryOneSignalUserId = instance4,
            contentResolver = instance5,
            profileStorage = instance6,
            repositoryRemoteConfig = instance7,
            // The URL builder factory is resolved on the binding receiver itself.
            stickerImageUrlBuilderFactory = (receiver as DKodein).Factory(
                argType = TT(object : org.kodein.di.TypeReference<Sticker>() {}),
                type = TT(object : org.kodein.di.TypeReference<StickerImageUrlBuilder>() {}),
                tag = null,
            ),
        )
    }
}
