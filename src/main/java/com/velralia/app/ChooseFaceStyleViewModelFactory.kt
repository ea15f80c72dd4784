/*
 * Builds a ChooseFaceStyleViewModel from a caller-supplied Bundle and two dependencies resolved
 * through Kodein.
 */
package com.velralia.app

import android.os.Bundle
import com.velralia.app.fragments.main.ChooseFaceStyleViewModel
import org.kodein.di.bindings.BindingKodein
import org.kodein.di.generic.instance

internal object ChooseFaceStyleViewModelFactory : (BindingKodein<*>, Bundle) -> ChooseFaceStyleViewModel {
    /**
     * Each instance() resolves the type its constructor parameter expects.
     */
    override fun invoke(kodein: BindingKodein<*>, arguments: Bundle): ChooseFaceStyleViewModel = ChooseFaceStyleViewModel(
            arguments,
            kodein.instance(),
            kodein.instance()
    )
}
