/*
 * Creates a PostHogModule from one container-resolved dependency, whose type Kodein infers from
 * the constructor parameter.
 */
package com.velralia.app

import com.velralia.app.posthog.PostHogModule
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.generic.instance

object PostHogModuleBinding : (NoArgSimpleBindingKodein<Any>) -> PostHogModule {
    override fun invoke(p1: NoArgSimpleBindingKodein<Any>): PostHogModule = with(p1) {
        PostHogModule(instance())
    }
}
