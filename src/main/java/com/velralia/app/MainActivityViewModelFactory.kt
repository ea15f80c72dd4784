/*
 * Creates a MainActivityViewModel by resolving a Context from the receiver's Kodein container and
 * wrapping it in an ApplicationContext.
 */
package com.velralia.app

import android.content.Context
import com.velralia.app.activities.MainActivityViewModel
import com.velralia.core.ApplicationContext
import org.kodein.di.DKodeinAware
import org.kodein.di.bindings.NoArgBindingKodein
import org.kodein.di.generic.instance

internal object MainActivityViewModelFactory : (NoArgBindingKodein<*>) -> MainActivityViewModel {
    override fun invoke(receiver: NoArgBindingKodein<*>): MainActivityViewModel {
        val context_: Context = with((receiver as DKodeinAware).dkodein) { instance() }
        // Wrapped anew on each invocation; no ApplicationContext is cached between calls.
        val applicationContext: ApplicationContext = ApplicationContext(context_)
        return MainActivityViewModel(applicationContext)
    }
}
