/*
 * Supplies SpecialStickerTextRepository to Kodein, constructing it over the MirrorDatabase
 * instance that the container resolves.
 */
package com.velralia.app

import com.velralia.core.data.repository.SpecialStickerTextRepository
import com.velralia.core.data.room.MirrorDatabase

import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object SpecialStickerTextRepositoryBinding : (NoArgSimpleBindingKodein<*>) -> SpecialStickerTextRepository {

    /**
     * Resolution goes through the receiver's direct container, dkodein, each time this function is
     * invoked.
     */
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>) =
        SpecialStickerTextRepository(receiver.dkodein.Instance(TT(object : TypeReference<MirrorDatabase>() {}), null))
}
