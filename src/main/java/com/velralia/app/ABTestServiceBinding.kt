/*
 * Creates an ABTestServiceImpl each time Kodein invokes this function: it unwraps the DKodein
 * behind the binding context, resolves a RemoteConfigRepository and then a Mira through their type
 * references, and passes both to the constructor in that order.
 */
package com.velralia.app

import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.mira.Mira
import org.kodein.di.DKodein
import org.kodein.di.DKodeinAware
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

object ABTestServiceBinding : (NoArgSimpleBindingKodein<*>) -> ABTestServiceImpl {

    override fun invoke(noKodein: NoArgSimpleBindingKodein<*>): ABTestServiceImpl{
        // The cast throws ClassCastException if the context does not implement DKodeinAware.
        val kodein: DKodein = (noKodein as DKodeinAware).dkodein
        val remoteConfigRepositoryInstance: RemoteConfigRepository = kodein.Instance(
            type = TT(
                ABTestServiceRemoteConfigRepositoryTypeReference()
            )
        )
        val miraInstance: Mira = kodein.Instance(
            type = TT(
                ABTestServiceMiraTypeReference()
            )
        )
        return ABTestServiceImpl(
            remoteConfigRepositoryInstance,
            miraInstance
        )
    }

}
