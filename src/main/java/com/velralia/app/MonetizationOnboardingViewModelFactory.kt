/*
 * Builds a MonetizationOnboardingViewModel from a caller-supplied Bundle and dependencies resolved
 * through Kodein.
 */
package com.velralia.app

import android.os.Bundle
import com.velralia.app.fragments.main.MonetizationOnboardingViewModel
import com.velralia.core.ApplicationContext
import org.kodein.di.bindings.BindingKodein
import org.kodein.di.generic.instance

internal object MonetizationOnboardingViewModelFactory : (BindingKodein<out Any>, Bundle) -> MonetizationOnboardingViewModel {
    /**
     * The second argument wraps a resolved instance in ApplicationContext; the other four are
     * resolved by each parameter's expected type.
     */
    override fun invoke(kodein: BindingKodein<out Any>, arguments: Bundle): MonetizationOnboardingViewModel = MonetizationOnboardingViewModel(
            arguments,
            ApplicationContext(kodein.instance()),
            kodein.instance(),
            kodein.instance(),
            kodein.instance(),
            kodein.instance()
    )
}
