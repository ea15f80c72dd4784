/*
 * Builds a StickerPackWhatsAppRepository from six container lookups, using inline anonymous
 * TypeReference objects instead of named token classes, so every invocation creates new token
 * instances. It needs the same set of dependencies as the Gboard repository binding, but in a
 * different order.
 */
package com.velralia.app

import com.velralia.core.data.repository.EmojiRepository
import com.velralia.core.data.repository.EmojiSuggestionsRepository
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.StickerPackSuggestionRepository
import com.velralia.core.data.repository.StickerPackWhatsAppRepository
import com.velralia.core.data.room.MirrorDatabase
import com.squareup.moshi.Moshi
import org.kodein.di.DKodeinAware
import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object StickerPackWhatsAppRepositoryBinding : (NoArgSimpleBindingKodein<*>) -> StickerPackWhatsAppRepository {
    override fun invoke(p1: NoArgSimpleBindingKodein<*>): StickerPackWhatsAppRepository {
        // A single DKodein handle serves all six lookups; the cast throws if the context is not
        // DKodeinAware.
        val kodein = (p1 as DKodeinAware).dkodein
        // Each object expression subclasses TypeReference so the generic type survives erasure;
        // the order is database, face, emoji-suggestion and emoji repositories, then Moshi, then
        // sticker-pack suggestions.
        return StickerPackWhatsAppRepository(
            kodein.Instance(TT(object : TypeReference<MirrorDatabase>() {}), null),
            kodein.Instance(TT(object : TypeReference<FaceRepository>() {}), null),
            kodein.Instance(TT(object : TypeReference<EmojiSuggestionsRepository>() {}), null),
            kodein.Instance(TT(object : TypeReference<EmojiRepository>() {}), null),
            kodein.Instance(TT(object : TypeReference<Moshi>() {}), null),
            kodein.Instance(TT(object : TypeReference<StickerPackSuggestionRepository>() {}), null)
        )
    }

}
