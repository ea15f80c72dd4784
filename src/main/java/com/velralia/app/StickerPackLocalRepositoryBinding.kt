/*
 * Builds a StickerPackLocalRepository from three untagged container lookups: the MirrorDatabase,
 * ProfileStorage and Moshi, each keyed by its own StickerPackLocalRepositoryBindingType class.
 */
package com.velralia.app

import com.velralia.core.data.repository.StickerPackLocalRepository
import org.kodein.di.DKodeinAware
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object StickerPackLocalRepositoryBinding : (NoArgSimpleBindingKodein<*>) -> StickerPackLocalRepository {
    override fun invoke(p1: NoArgSimpleBindingKodein<*>): StickerPackLocalRepository {
        // Throws ClassCastException if the binding context is not DKodeinAware.
        val kodein = (p1 as DKodeinAware).dkodein
        // Lookups follow the constructor's order, database first, profile storage second and Moshi
        // last.
        return StickerPackLocalRepository(
            kodein.Instance(TT(StickerPackLocalRepositoryBindingType1()), null),
            kodein.Instance(TT(StickerPackLocalRepositoryBindingType2()), null),
            kodein.Instance(TT(StickerPackLocalRepositoryBindingType3()), null)
        )
    }

}
