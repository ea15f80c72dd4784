/*
 * Builds a StringRepository from the Context bound in the container. The Context is its only
 * dependency.
 */
package com.velralia.app

import android.content.Context
import com.velralia.core.data.repository.StringRepository
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object StringRepositoryProvider : Function1<NoArgSimpleBindingKodein<*>, StringRepository> {

    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): StringRepository {
        val kodein = (receiver as org.kodein.di.DKodeinAware).dkodein
        val instance = kodein.Instance(
            type = TT(object : org.kodein.di.TypeReference<Context>() {}),
            tag = null,
        )
        // No other lookup is made. Apart from the receiver cast, the only way this invoke can fail
        // is a missing Context binding.
        return StringRepository(context = instance)
    }
}
