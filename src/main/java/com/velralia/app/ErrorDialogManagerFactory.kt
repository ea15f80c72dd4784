package com.velralia.app

import android.content.Context
import com.velralia.core.ApplicationContext
import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object ErrorDialogManagerFactory : (NoArgSimpleBindingKodein<Any>) -> ErrorDialogManager {
    override fun invoke(kodein: NoArgSimpleBindingKodein<Any>): ErrorDialogManager {
        // The anonymous subclass keeps the Context type argument at runtime, which erasure would
        // otherwise drop for the lookup.
        val contextReference = object : TypeReference<Context>() {}
        val context = ApplicationContext(kodein.dkodein.Instance(type = TT(contextReference)))

        return ErrorDialogManager(
            context
        )
    }

}
