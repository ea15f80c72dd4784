/*
 * Supplies Android Resources to Kodein by resolving the Context bound in the container and
 * returning that context's resources.
 */
package com.velralia.app

import android.content.Context
import android.content.res.Resources
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.generic.instance

object ResourcesBinding: (NoArgSimpleBindingKodein<*>) -> Resources {

    override operator fun invoke(binding: NoArgSimpleBindingKodein<*>): Resources {
        val appContext: Context = binding.instance()
        return appContext.resources
    }
}
