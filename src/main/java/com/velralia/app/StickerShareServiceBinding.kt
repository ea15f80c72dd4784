package com.velralia.app

import com.velralia.core.PermissionRequestsManager
import com.velralia.core.ApplicationContext
import com.velralia.core.data.Sticker
import com.velralia.core.StickerImageUrlBuilder
import com.velralia.core.data.repository.EmojiRepository
import com.velralia.core.data.repository.RemoteConfigRepository

import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object StickerShareServiceBinding : (NoArgSimpleBindingKodein<*>) -> StickerShareService {

    /**
     * The last argument is a factory, not an instance. The service receives a
     * Sticker-to-StickerImageUrlBuilder function, so builders are obtained per sticker rather than
     * once.
     */
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>) =
        StickerShareService(
            receiver.dkodein.Instance(TT(object : TypeReference<ApplicationContext>() {}), null),
            receiver.dkodein.Instance(TT(object : TypeReference<PermissionRequestsManager>() {}), null),
            receiver.dkodein.Instance(TT(object : TypeReference<EmojiRepository>() {}), null),
            receiver.dkodein.Instance(TT(object : TypeReference<RemoteConfigRepository>() {}), null),
            receiver.Factory(
                TT(object : TypeReference<Sticker>() {}),
                TT(object : TypeReference<StickerImageUrlBuilder>() {}),
                null
            )
        )
}
