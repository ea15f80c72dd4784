/*
 * Returns a freshly constructed GenerateFaceCallback on each call; nothing is resolved from the
 * Kodein container passed in.
 */
package com.velralia.app

import com.velralia.app.fragments.emojimaker.GenerateFaceCallback
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object GenerateFaceCallbackFactory : (NoArgSimpleBindingKodein<Any>) -> GenerateFaceCallback {
    override fun invoke(kodein: NoArgSimpleBindingKodein<Any>): GenerateFaceCallback {
        return GenerateFaceCallback()
    }
}
