/*
 * Creates a StickerConstructorViewModel from the Context that the receiver's Kodein container
 * resolves, wrapped in an ApplicationContext.
 */
package com.velralia.app

import android.content.Context
import com.velralia.app.fragments.main.StickerConstructorViewModel
import com.velralia.core.ApplicationContext
import org.kodein.di.DKodeinAware
import org.kodein.di.bindings.NoArgBindingKodein
import org.kodein.di.generic.instance

internal object StickerConstructorViewModelFactory : (NoArgBindingKodein<*>) -> StickerConstructorViewModel {
    override fun invoke(receiver: NoArgBindingKodein<*>): StickerConstructorViewModel {
        val context_: Context = with((receiver as DKodeinAware).dkodein) { instance() }
        // A fresh wrapper is built on each call; the factory object has no fields and keeps no
        // state between invocations.
        val applicationContext: ApplicationContext = ApplicationContext(context_)
        return StickerConstructorViewModel(applicationContext)
    }
}
