/*
 * Resolves the input method manager for Kodein by taking the Context bound in the container and
 * asking it for the system service.
 */
package com.velralia.app

import android.content.Context
import android.view.inputmethod.InputMethodManager
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.generic.instance

object InputMethodManagerBinding : (NoArgSimpleBindingKodein<*>) -> InputMethodManager {
    override operator fun invoke(binding: NoArgSimpleBindingKodein<*>): InputMethodManager {
        val appContext = binding.instance<Context>()
        // getSystemService returns a plain Object, so the cast is needed, and it throws if the
        // service comes back null or as another type.
        return appContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    }
}
