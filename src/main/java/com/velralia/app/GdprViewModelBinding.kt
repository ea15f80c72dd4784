/*
 * Builds a GdprViewModel from a Kodein binding context, resolving ProfileStorage and Mira by type
 * with no tag.
 */
package com.velralia.app

import com.velralia.app.fragments.main.GdprViewModel
import com.velralia.core.ProfileStorage
import com.velralia.mira.Mira
import org.kodein.di.DKodeinAware
import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgBindingKodein

object GdprViewModelBinding : (NoArgBindingKodein<*>) -> GdprViewModel {
    override fun invoke(kodein: NoArgBindingKodein<*>): GdprViewModel {
        // The cast on the first argument smart-casts kodein, so the second lookup can use dkodein
        // directly, because arguments are evaluated left to right.
        return GdprViewModel(
            (kodein as DKodeinAware).dkodein.Instance(TT(object : TypeReference<ProfileStorage>() {}), null),
            kodein.dkodein.Instance(TT(object : TypeReference<Mira>() {}), null)
        )
    }
}
