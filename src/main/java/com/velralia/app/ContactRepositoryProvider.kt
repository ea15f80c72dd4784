/*
 * Supplies a ContactRepository to a Kodein no-argument binding. It resolves MirrorDatabase,
 * ContentResolver, RemoteConfigRepository and Mira from the container, all untagged and in the
 * written order, and passes them to the constructor by name.
 */
package com.velralia.app

import android.content.ContentResolver
import com.velralia.core.data.repository.ContactRepository
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.data.room.MirrorDatabase
import com.velralia.mira.Mira
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object ContactRepositoryProvider : Function1<NoArgSimpleBindingKodein<*>, ContactRepository> {

    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): ContactRepository {
        // As in the other providers, the receiver must implement DKodeinAware. Otherwise
        // ClassCastException is thrown before any of the four lookups runs.
        val kodein = (receiver as org.kodein.di.DKodeinAware).dkodein
        val instance0 = kodein.Instance(
            type = TT(object : org.kodein.di.TypeReference<MirrorDatabase>() {}),
            tag = null,
        )
        val instance1 = kodein.Instance(
            type = TT(object : org.kodein.di.TypeReference<ContentResolver>() {}),
            tag = null,
        )
        val instance2 = kodein.Instance(
            type = TT(object : org.kodein.di.TypeReference<RemoteConfigRepository>() {}),
            tag = null,
        )
        val instance3 = kodein.Instance(
            type = TT(object : org.kodein.di.TypeReference<Mira>() {}),
            tag = null,
        )
        return ContactRepository(
            db = instance0,
            contentResolver = instance1,
            remoteConfigRepository = instance2,
            mira = instance3,
        )
    }
}
