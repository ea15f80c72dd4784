/*
 * Hands the container the shared top-level mirrorMoshi instead of building a new Moshi per call.
 */
package com.velralia.app

import com.velralia.core.mirrorMoshi
import com.squareup.moshi.Moshi
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object MirrorMoshiFactory : (NoArgSimpleBindingKodein<Any>) -> Moshi {
    override fun invoke(kodein: NoArgSimpleBindingKodein<Any>): Moshi {
        return mirrorMoshi
    }
}
