/*
 * Builds a ProgressBarViewModel around the ProgressBarManager resolved from the receiver's Kodein
 * container.
 */
package com.velralia.app

import com.velralia.app.fragments.main.ProgressBarViewModel
import com.velralia.core.progress.ProgressBarManager
import org.kodein.di.DKodeinAware
import org.kodein.di.bindings.NoArgBindingKodein
import org.kodein.di.generic.instance

internal object ProgressBarViewModelFactory : (NoArgBindingKodein<*>) -> ProgressBarViewModel {
    override fun invoke(receiver: NoArgBindingKodein<*>): ProgressBarViewModel {
        // Throws ClassCastException before any lookup if receiver does not implement DKodeinAware.
        val progressBarManager: ProgressBarManager = with((receiver as DKodeinAware).dkodein) { instance() }
        return ProgressBarViewModel(progressBarManager)
    }
}
