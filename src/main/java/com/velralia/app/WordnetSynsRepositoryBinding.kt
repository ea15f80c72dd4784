/*
 * Builds a WordnetSynsRepository for Kodein from the Resources in the container, so it needs a
 * Resources binding such as the one ResourcesBinding supplies.
 */
package com.velralia.app

import android.content.res.Resources
import com.velralia.core.data.repository.WordnetSynsRepository
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.generic.instance

object WordnetSynsRepositoryBinding: (NoArgSimpleBindingKodein<*>) -> WordnetSynsRepository {

    override fun invoke(binding: NoArgSimpleBindingKodein<*>): WordnetSynsRepository {
        val resources: Resources = binding.instance()
        return WordnetSynsRepository(resources)
    }
}
