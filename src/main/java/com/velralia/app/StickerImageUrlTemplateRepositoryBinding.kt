/*
 * Creates a StickerImageUrlTemplateRepository from one container-resolved dependency; with(p1)
 * makes the binding receiver the scope for the instance() lookup.
 */
package com.velralia.app

import com.velralia.core.data.StickerImageUrlTemplateRepository
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.generic.instance

object StickerImageUrlTemplateRepositoryBinding :
    (NoArgSimpleBindingKodein<Any>) -> StickerImageUrlTemplateRepository {
    override fun invoke(p1: NoArgSimpleBindingKodein<Any>): StickerImageUrlTemplateRepository =
        with(p1) {
            StickerImageUrlTemplateRepository(instance())
        }
}
