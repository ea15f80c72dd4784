/*
 * Produces a StoryRepository for Kodein, backed by the MirrorDatabase instance resolved from the
 * container when the binding runs.
 */
package com.velralia.app

import com.velralia.core.data.repository.StoryRepository
import com.velralia.core.data.room.MirrorDatabase

import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object StoryRepositoryBinding : (NoArgSimpleBindingKodein<*>) -> StoryRepository {

    /**
     * A null tag requests the untagged MirrorDatabase binding.
     */
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>) =
        StoryRepository(receiver.dkodein.Instance(TT(object : TypeReference<MirrorDatabase>() {}), null))
}
