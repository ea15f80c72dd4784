/*
 * Builds a SnackbarManager for Kodein: resolves the Android Context from the container, wraps it
 * in ApplicationContext and passes that wrapper as the manager's only argument.
 */
package com.velralia.app

import android.content.Context
import com.velralia.core.ApplicationContext
import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object SnackbarManagerFactory : (NoArgSimpleBindingKodein<Any>) -> SnackbarManager {
    override fun invoke(kodein: NoArgSimpleBindingKodein<Any>): SnackbarManager {
        val contextReference = object : TypeReference<Context>() {}
        val context = ApplicationContext(kodein.dkodein.Instance(type = TT(contextReference)))

        return SnackbarManager(
            context
        )
    }

}
