/*
 * Binds the StickerShareService type in Kodein to an implementation built from eight dependencies,
 * each resolved from the container when the binding is invoked. They cover the application
 * context, permission requests, emoji and sticker image URL data, remote config, billing, the
 * AddFaceUrlRepository and the application name.
 */
package com.velralia.app

import com.velralia.app.feature.friendmoji.AddFaceUrlRepository
import com.velralia.core.PermissionRequestsManager
import com.velralia.core.ApplicationContext
import com.velralia.core.StickerShareService
import com.velralia.core.data.repository.ApplicationNameRepository
import com.velralia.core.data.repository.EmojiRepository
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.data.repository.StickerImageUrlRepository
import com.velralia.core.monetization.BillingRepository

import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgSimpleBindingKodein

/**
 * StickerShareService is served by StickerShareServiceImpl, the fuller of the two share services.
 */
internal object StickerShareServiceBinding : (NoArgSimpleBindingKodein<*>) -> StickerShareService {

    /**
     * The expression body makes the inferred return type StickerShareServiceImpl, which this
     * override accepts only because that type is a subtype of StickerShareService. The eight
     * arguments are positional, so any reordering must match the constructor's parameter list.
     */
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>) =
        StickerShareServiceImpl(
            receiver.dkodein.Instance(TT(object : TypeReference<ApplicationContext>() {}), null),
            receiver.dkodein.Instance(TT(object : TypeReference<PermissionRequestsManager>() {}), null),
            receiver.dkodein.Instance(TT(object : TypeReference<EmojiRepository>() {}), null),
            receiver.dkodein.Instance(TT(object : TypeReference<RemoteConfigRepository>() {}), null),
            receiver.dkodein.Instance(TT(object : TypeReference<BillingRepository>() {}), null),
            receiver.dkodein.Instance(TT(object : TypeReference<StickerImageUrlRepository>() {}), null),
            receiver.dkodein.Instance(TT(object : TypeReference<AddFaceUrlRepository>() {}), null),
            receiver.dkodein.Instance(TT(object : TypeReference<ApplicationNameRepository>() {}), null)
        )
}
