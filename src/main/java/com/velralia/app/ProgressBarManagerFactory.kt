/*
 * Kodein factory that creates a new ProgressBarManager per call, taking nothing from the container
 * it receives.
 */
package com.velralia.app

import com.velralia.core.progress.ProgressBarManager
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object ProgressBarManagerFactory : (NoArgSimpleBindingKodein<Any>) -> ProgressBarManager {
    override fun invoke(kodein: NoArgSimpleBindingKodein<Any>): ProgressBarManager {
        return ProgressBarManager()
    }
}
