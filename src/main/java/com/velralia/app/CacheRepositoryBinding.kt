/*
 * Creates a CacheRepository for Kodein: the binding context is cast to DKodeinAware to reach its
 * DKodein, a Context and a StickerPathRepository are resolved through their own type references,
 * and both go to the constructor by position.
 */
package com.velralia.app

import android.content.Context
import com.velralia.app.data.repositories.CacheRepository
import com.velralia.core.data.repository.StickerPathRepository
import org.kodein.di.DKodein
import org.kodein.di.DKodeinAware
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

object CacheRepositoryBinding : (NoArgSimpleBindingKodein<*>) -> CacheRepository {

    override fun invoke(noKodein: NoArgSimpleBindingKodein<*>): CacheRepository {
        val kodein: DKodein = (noKodein as DKodeinAware).dkodein
        // If either type has no binding, the lookup throws and no CacheRepository is created.
        val contextInstance: Context = kodein.Instance(
            type = TT(
                CacheRepositoryContextTypeReference()
            )
        )
        val stickerPathRepositoryInstance: StickerPathRepository = kodein.Instance(
            type = TT(
                CacheRepositoryStickerPathRepositoryTypeReference()
            )
        )
        return CacheRepository(
            contextInstance,
            stickerPathRepositoryInstance
        )
    }

}
