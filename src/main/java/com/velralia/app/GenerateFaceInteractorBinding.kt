/*
 * Builds a GenerateFaceInteractor by pulling each collaborator from the Kodein container when the
 * binding is invoked. The first seven arguments are single instances whose types Kodein infers
 * from the named constructor parameters.
 */
package com.velralia.app

import com.velralia.app.fragments.emojimaker.GenerateFaceInteractor
import com.velralia.core.StickerImageUrlBuilder
import com.velralia.core.data.Sticker
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.generic.factory
import org.kodein.di.generic.instance

object GenerateFaceInteractorBinding :
    (NoArgSimpleBindingKodein<Any>) -> GenerateFaceInteractor {
    override fun invoke(p1: NoArgSimpleBindingKodein<Any>): GenerateFaceInteractor = with(p1) {
        GenerateFaceInteractor(
            context = instance(),
            profileStorage = instance(),
            mira = instance(),
            serviceEmojiGenerator = instance(),
            repositoryStickerImageUrlTemplate = instance(),
            networkService = instance(),
            remoteConfigRepository = instance(),
            stickerImageUrlBuilderFactory = factory<Sticker, StickerImageUrlBuilder>()
        )
    }
}
