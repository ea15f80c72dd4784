package com.velralia.app

import com.velralia.core.data.repository.CategoryRepository
import com.velralia.core.data.repository.SuggestionRepository
import com.velralia.core.data.room.MirrorDatabase
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.generic.instance

/**
 * Binding creator for [SuggestionRepository].
 *
 * You have to provide dependencies of this binding:
 * [MirrorDatabase] and [CategoryRepository]
 * for this purpose.
 */
internal object SuggestionRepositoryBinding : (NoArgSimpleBindingKodein<Any>) -> SuggestionRepository {
    /**
     * Arguments are positional: MirrorDatabase first, then CategoryRepository, so a
     * CategoryRepository binding must exist wherever this creator is used.
     */
    override fun invoke(receiver: NoArgSimpleBindingKodein<Any>): SuggestionRepository = SuggestionRepository(
            receiver.instance<MirrorDatabase>(), receiver.instance<CategoryRepository>()
    )
}
