/*
 * Creates a StickerPackSuggestionRepository for Kodein: it reaches the DKodein behind the binding
 * context, resolves a MirrorDatabase and then a StringRepository through their own type
 * references, and passes both to the constructor in that order.
 */
package com.velralia.app

import com.velralia.core.data.repository.StickerPackSuggestionRepository
import com.velralia.core.data.repository.StringRepository
import com.velralia.core.data.room.MirrorDatabase
import org.kodein.di.DKodein
import org.kodein.di.DKodeinAware
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

object StickerPackSuggestionRepositoryBinding :
    (NoArgSimpleBindingKodein<*>) -> StickerPackSuggestionRepository {

    override fun invoke(noKodein: NoArgSimpleBindingKodein<*>): StickerPackSuggestionRepository {
        // The cast throws ClassCastException when the context is not DKodeinAware, and a missing
        // binding for either dependency throws during lookup.
        val kodein: DKodein = (noKodein as DKodeinAware).dkodein
        val mirrorDatabaseInstance: MirrorDatabase = kodein.Instance(
            type = TT(
                StickerPackSuggestionRepositoryMirrorDatabaseTypeReference()
            )
        )
        val stringRepositoryInstance: StringRepository = kodein.Instance(
            type = TT(
                StickerPackSuggestionRepositoryStringRepositoryTypeReference()
            )
        )
        return StickerPackSuggestionRepository(
            mirrorDatabaseInstance,
            stringRepositoryInstance
        )
    }

}
