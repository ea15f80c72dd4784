/*
 * Creates a RemoteConfigRepository for Kodein: from the DKodein behind the binding context it
 * resolves a Moshi, a FirebaseRemoteConfig and a ProfileStorage, each through its own type
 * reference, then passes them to the constructor by position. The lookups run in the listed order,
 * and any missing binding throws before the repository is built.
 */
package com.velralia.app

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.velralia.core.ProfileStorage
import com.velralia.core.data.repository.RemoteConfigRepository
import com.squareup.moshi.Moshi
import org.kodein.di.DKodein
import org.kodein.di.DKodeinAware
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

object RemoteConfigRepositoryBinding : (NoArgSimpleBindingKodein<*>) -> RemoteConfigRepository {

    override fun invoke(noKodein: NoArgSimpleBindingKodein<*>): RemoteConfigRepository {
        // Throws ClassCastException if the context is not DKodeinAware.
        val kodein: DKodein = (noKodein as DKodeinAware).dkodein
        val moshiInstance: Moshi = kodein.Instance(
            type = TT(
                RemoteConfigRepositoryMoshiTypeReference()
            )
        )
        val firebaseRemoteConfigInstance: FirebaseRemoteConfig = kodein.Instance(
            type = TT(
                RemoteConfigRepositoryFirebaseRemoteConfigTypeReference()
            )
        )
        val profileStorageInstance: ProfileStorage = kodein.Instance(
            type = TT(
                RemoteConfigRepositoryProfileStorageTypeReference()
            )
        )
        return RemoteConfigRepository(
            moshiInstance,
            firebaseRemoteConfigInstance,
            profileStorageInstance
        )
    }

}
