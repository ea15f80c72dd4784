/*
 * Assembles a StickerDownloadService from three resolved instances (StickerImageDownloadService,
 * StickerPathRepository and ProfileStorage) plus a Kodein factory that turns a Sticker into a
 * StickerImageUrlBuilder.
 */
package com.velralia.app

import com.velralia.core.ProfileStorage
import com.velralia.core.StickerDownloadService
import com.velralia.core.StickerImageDownloadService
import com.velralia.core.StickerImageUrlBuilder
import com.velralia.core.data.Sticker
import com.velralia.core.data.repository.StickerPathRepository

import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object StickerDownloadServiceBinding : (NoArgSimpleBindingKodein<*>) -> StickerDownloadService {

    /**
     * The fourth argument is a factory rather than an instance: Factory on the receiver yields a
     * function from Sticker to StickerImageUrlBuilder, so a builder can be obtained for a given
     * sticker later instead of one fixed builder being resolved now.
     */
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): StickerDownloadService =
        StickerDownloadService(
            receiver.dkodein.Instance(TT(object : TypeReference<StickerImageDownloadService>() {}), null),
            receiver.dkodein.Instance(TT(object : TypeReference<StickerPathRepository>() {}), null),
            receiver.dkodein.Instance(TT(object : TypeReference<ProfileStorage>() {}), null),
            receiver.Factory(
                TT(object : TypeReference<Sticker>() {}),
                TT(object : TypeReference<StickerImageUrlBuilder>() {}),
                null
            )
        )
}
