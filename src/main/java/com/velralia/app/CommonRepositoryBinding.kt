/*
 * Builds a CommonRepository for a Kodein no-arg binding, handing it the MirrorDatabase resolved
 * from the same container.
 */
package com.velralia.app

import com.velralia.core.data.repository.CommonRepository
import com.velralia.core.data.room.MirrorDatabase

import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object CommonRepositoryBinding : (NoArgSimpleBindingKodein<*>) -> CommonRepository {

    /**
     * The null tag selects the untagged MirrorDatabase binding.
     */
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>) =
        CommonRepository(receiver.dkodein.Instance(TT(object : TypeReference<MirrorDatabase>() {}), null))
}
