/*
 * Kodein factory that constructs a new GenerateActionUnitsCallback each time it is invoked,
 * ignoring the container since the callback has no dependencies.
 */
package com.velralia.app

import com.velralia.app.fragments.emojimaker.GenerateActionUnitsCallback
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object GenerateActionUnitsCallbackFactory : (NoArgSimpleBindingKodein<Any>) -> GenerateActionUnitsCallback {
    override fun invoke(kodein: NoArgSimpleBindingKodein<Any>): GenerateActionUnitsCallback {
        return GenerateActionUnitsCallback()
    }
}
