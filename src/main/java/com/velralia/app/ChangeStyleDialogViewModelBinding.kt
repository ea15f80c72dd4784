/*
 * Builds a ChangeStyleDialogViewModel from a Kodein binding context by looking up one untagged
 * ProfileStorage instance and passing it to the constructor.
 */
package com.velralia.app

import com.velralia.app.fragments.dialogs.ChangeStyleDialogViewModel
import com.velralia.core.ProfileStorage
import org.kodein.di.DKodeinAware
import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgBindingKodein

object ChangeStyleDialogViewModelBinding : (NoArgBindingKodein<*>) -> ChangeStyleDialogViewModel {
    /**
     * The cast to DKodeinAware throws ClassCastException if the supplied context does not
     * implement it.
     */
    override fun invoke(kodein: NoArgBindingKodein<*>): ChangeStyleDialogViewModel {
        return ChangeStyleDialogViewModel(
            (kodein as DKodeinAware).dkodein.Instance(TT(object : TypeReference<ProfileStorage>() {}), null)
        )
    }
}
