/*
 * Creates a SignUpModule from one container-resolved dependency, whose type Kodein infers from the
 * constructor parameter.
 */
package com.velralia.app

import com.velralia.app.signup.SignUpModule
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.generic.instance

object SignUpModuleBinding : (NoArgSimpleBindingKodein<Any>) -> SignUpModule {
    override fun invoke(p1: NoArgSimpleBindingKodein<Any>): SignUpModule = with(p1) {
        SignUpModule(instance())
    }
}
