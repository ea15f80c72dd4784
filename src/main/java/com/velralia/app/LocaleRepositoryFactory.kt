/*
 * Builds a LocaleRepository for Kodein, resolving the Android Context from the container and
 * wrapping it in ApplicationContext before passing it in.
 */
package com.velralia.app

import android.content.Context
import com.velralia.core.ApplicationContext
import com.velralia.core.data.repository.LocaleRepository
import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object LocaleRepositoryFactory : (NoArgSimpleBindingKodein<Any>) -> LocaleRepository {
    override fun invoke(kodein: NoArgSimpleBindingKodein<Any>): LocaleRepository {
        // A missing Context binding makes this lookup throw before any repository is created.
        return LocaleRepository(
            context = ApplicationContext(kodein.dkodein.Instance(type = TT(object : TypeReference<Context>() {})))
        )
    }
}
