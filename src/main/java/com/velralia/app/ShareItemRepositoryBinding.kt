/*
 * Creates a ShareItemRepositoryApplication for Kodein: the binding context is cast to
 * DKodeinAware, a Context is resolved from its DKodein through its own type reference, and that
 * Context is the only constructor argument.
 */
package com.velralia.app

import android.content.Context
import com.velralia.app.data.repositories.ShareItemRepositoryApplication
import org.kodein.di.DKodein
import org.kodein.di.DKodeinAware
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

object ShareItemRepositoryBinding : (NoArgSimpleBindingKodein<*>) -> ShareItemRepositoryApplication {

    override fun invoke(noKodein: NoArgSimpleBindingKodein<*>): ShareItemRepositoryApplication {
        val kodein: DKodein = (noKodein as DKodeinAware).dkodein
        val contextInstance: Context = kodein.Instance(
            type = TT(
                ShareItemRepositoryContextTypeReference()
            )
        )
        return ShareItemRepositoryApplication(
            contextInstance
        )
    }

}
