package com.velralia.app

import com.velralia.core.data.repository.CategoryRepository
import com.velralia.core.data.room.MirrorDatabase
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.generic.instance

/**
 * Binding creator for [CategoryRepository].
 *
 * You have to provide dependencies of this binding:
 * [MirrorDatabase] for this purpose.
 */
internal object CategoryRepositoryBinding : (NoArgSimpleBindingKodein<Any>) -> CategoryRepository {
    /**
     * Only MirrorDatabase is needed, and it is passed by name, so parameter order cannot mix it
     * up.
     */
    override fun invoke(receiver: NoArgSimpleBindingKodein<Any>): CategoryRepository = CategoryRepository(
            db = receiver.instance<MirrorDatabase>()
    )
}
