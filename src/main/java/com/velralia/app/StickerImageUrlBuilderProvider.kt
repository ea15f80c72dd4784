/*
 * Makes a StickerImageUrlBuilder for one given Sticker and takes ProfileStorage and the URL
 * template repository from the container.
 */
package com.velralia.app

import com.velralia.core.StickerImageUrlBuilder
import com.velralia.core.data.Sticker
import org.kodein.di.TT
import org.kodein.di.bindings.BindingKodein

object StickerImageUrlBuilderProvider : (BindingKodein<Any>, Sticker) -> StickerImageUrlBuilder {
    /**
     * The sticker is the caller's factory argument and goes first; the other two dependencies are
     * resolved each time the factory is called.
     */
    override fun invoke(kodein: BindingKodein<Any>, sticker: Sticker) =
        StickerImageUrlBuilder(
            sticker,
            kodein.dkodein.Instance(TT(StickerImageUrlBuilderProviderProfileStorageTypeRef())),
            kodein.dkodein.Instance(TT(StickerImageUrlBuilderProviderStickerImageUrlTemplateRepositoryTypeRef()))
        )
}
