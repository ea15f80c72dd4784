/*
 * Builds a MainNavigationViewModel from a Kodein-resolved Context, wrapped in an
 * ApplicationContext, and a Bundle supplied by the caller. Unlike the no-argument factories, it
 * takes the Bundle as a second argument and forwards that same Bundle reference to the view model.
 */
package com.velralia.app

import android.content.Context
import android.os.Bundle
import com.velralia.app.fragments.main.MainNavigationViewModel
import com.velralia.core.ApplicationContext
import org.kodein.di.DKodeinAware
import org.kodein.di.bindings.BindingKodein
import org.kodein.di.generic.instance

@Suppress("UNCHECKED_CAST")
internal object MainNavigationViewModelFactory : (BindingKodein<*>, Bundle) -> MainNavigationViewModel {
    override fun invoke(receiver: BindingKodein<*>, arguments: Bundle):
            MainNavigationViewModel {
        val context_: Context = with((receiver as DKodeinAware).dkodein) { instance() }
        val applicationContext: ApplicationContext = ApplicationContext(context_)
        return MainNavigationViewModel(applicationContext, arguments)
    }
}
