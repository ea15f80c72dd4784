/*
 * Constructs a StickerPackGboardRepository from six container lookups, each keyed by a
 * StickerPackGboardRepositoryBindingType class and resolved right away through DKodein when
 * invoked.
 */
package com.velralia.app

import com.velralia.core.data.repository.StickerPackGboardRepository
import org.kodein.di.DKodeinAware
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object StickerPackGboardRepositoryBinding : (NoArgSimpleBindingKodein<*>) -> StickerPackGboardRepository {
    override fun invoke(p1: NoArgSimpleBindingKodein<*>): StickerPackGboardRepository {
        // One direct handle serves all six lookups; the cast throws if the context is not
        // DKodeinAware.
        val kodein = (p1 as DKodeinAware).dkodein
        // Positional order is Moshi, MirrorDatabase, then the face, emoji-suggestion, emoji and
        // sticker-pack-suggestion repositories; null selects the untagged binding.
        return StickerPackGboardRepository(
            kodein.Instance(TT(StickerPackGboardRepositoryBindingType1()), null),
            kodein.Instance(TT(StickerPackGboardRepositoryBindingType2()), null),
            kodein.Instance(TT(StickerPackGboardRepositoryBindingType3()), null),
            kodein.Instance(TT(StickerPackGboardRepositoryBindingType4()), null),
            kodein.Instance(TT(StickerPackGboardRepositoryBindingType5()), null),
            kodein.Instance(TT(StickerPackGboardRepositoryBindingType6()), null)
        )
    }

}
