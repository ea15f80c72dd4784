package com.velralia.app

import com.velralia.core.ErrorDialogManager
import com.velralia.core.data.repository.HumanReadableErrorMessageRepository
import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object ErrorDialogManagerFactory : (NoArgSimpleBindingKodein<Any>) -> ErrorDialogManager {
    override fun invoke(kodein: NoArgSimpleBindingKodein<Any>): ErrorDialogManager {
        // The anonymous subclass keeps the type argument at runtime, which erasure would
        // otherwise drop for the lookup.
        val repositoryReference = object : TypeReference<HumanReadableErrorMessageRepository>() {}

        return ErrorDialogManager(
            kodein.dkodein.Instance(type = TT(repositoryReference))
        )
    }

}
