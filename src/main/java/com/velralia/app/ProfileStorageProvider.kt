/*
 * Creates ProfileStorage from the Android Context that the container holds.
 */
package com.velralia.app

import com.velralia.core.ProfileStorage
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

object ProfileStorageProvider : (NoArgSimpleBindingKodein<Any>) -> ProfileStorage {
    /**
     * Its only input is the Context resolved through ProfileStorageProviderContextTypeRef.
     */
    override fun invoke(kodein: NoArgSimpleBindingKodein<Any>) =
        ProfileStorage(
            kodein.dkodein.Instance(TT(ProfileStorageProviderContextTypeRef())),
        )
}
