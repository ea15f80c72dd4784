/*
 * Supplies ContactItemViewDataRepository instances to Kodein by resolving three dependencies from
 * the DKodein behind the binding context: a MirrorDatabase, a ContactFaceRepository and a
 * RemoteConfigRepository. Each one is looked up through its own TypeReference subclass, whose
 * generic argument fixes the requested type. The three are then passed to the constructor by
 * position, in the order they were resolved.
 */
package com.velralia.app

import com.velralia.core.data.repository.ContactFaceRepository
import com.velralia.core.data.repository.ContactItemViewDataRepository
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.data.room.MirrorDatabase
import org.kodein.di.DKodein
import org.kodein.di.DKodeinAware
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

object ContactItemViewDataRepositoryBinding : (NoArgSimpleBindingKodein<*>) -> ContactItemViewDataRepository {

    override fun invoke(noKodein: NoArgSimpleBindingKodein<*>): ContactItemViewDataRepository {
        // The cast throws ClassCastException when the context is not DKodeinAware, before any
        // lookup happens.
        val kodein: DKodein = (noKodein as DKodeinAware).dkodein
        val mirrorDatabaseInstance: MirrorDatabase = kodein.Instance(
            type = TT(
                ContactItemViewDataRepositoryMirrorDatabaseTypeReference()
            )
        )
        val contactFaceRepositoryInstance: ContactFaceRepository = kodein.Instance(
            type = TT(
                ContactItemViewDataRepositoryContactFaceRepositoryTypeReference()
            )
        )
        val remoteConfigRepositoryInstance: RemoteConfigRepository = kodein.Instance(
            type = TT(
                ContactItemViewDataRepositoryRemoteConfigRepositoryTypeReference()
            )
        )
        return ContactItemViewDataRepository(
            mirrorDatabaseInstance,
            contactFaceRepositoryInstance,
            remoteConfigRepositoryInstance
        )
    }

}
