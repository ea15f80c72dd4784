/*
 * Builds a SettingsViewModel by resolving Context, BillingRepository, ProfileStorage and
 * RemoteConfigRepository from the Kodein binding context, in constructor order.
 */
package com.velralia.app

import android.content.Context
import com.velralia.app.fragments.main.SettingsViewModel
import com.velralia.core.ProfileStorage
import com.velralia.core.data.repository.BillingRepository
import com.velralia.core.data.repository.RemoteConfigRepository
import org.kodein.di.DKodeinAware
import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgBindingKodein

object SettingsViewModelBinding : (NoArgBindingKodein<*>) -> SettingsViewModel {
    override fun invoke(kodein: NoArgBindingKodein<*>): SettingsViewModel {
        // Each TypeReference is an anonymous subclass, so the full generic type survives erasure
        // and TT can key the lookup on it, and the null second argument asks for the untagged
        // binding.
        return SettingsViewModel(
            (kodein as DKodeinAware).dkodein.Instance(TT(object : TypeReference<Context>() {}), null),
            kodein.dkodein.Instance(TT(object : TypeReference<BillingRepository>() {}), null),
            kodein.dkodein.Instance(TT(object : TypeReference<ProfileStorage>() {}), null),
            kodein.dkodein.Instance(TT(object : TypeReference<RemoteConfigRepository>() {}), null)
        )
    }
}
