/*
 * Creates a SelnodexModule from one container-resolved dependency, whose type Kodein infers from
 * the constructor parameter.
 */
package com.velralia.app

import com.velralia.app.selnodex.SelnodexModule
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.generic.instance

object SelnodexModuleBinding : (NoArgSimpleBindingKodein<Any>) -> SelnodexModule {
    override fun invoke(p1: NoArgSimpleBindingKodein<Any>): SelnodexModule = with(p1) {
        SelnodexModule(instance())
    }
}
