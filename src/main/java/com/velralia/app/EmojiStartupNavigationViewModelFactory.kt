/*
 * Creates an EmojiStartupNavigationViewModel from a Context resolved through the receiver's Kodein
 * container.
 */
package com.velralia.app

import android.content.Context
import com.velralia.app.fragments.emojimaker.navigation.EmojiStartupNavigationViewModel
import com.velralia.core.ApplicationContext
import org.kodein.di.DKodeinAware
import org.kodein.di.bindings.NoArgBindingKodein
import org.kodein.di.generic.instance

internal object EmojiStartupNavigationViewModelFactory :
    (NoArgBindingKodein<*>) -> EmojiStartupNavigationViewModel {
    override fun invoke(receiver: NoArgBindingKodein<*>): EmojiStartupNavigationViewModel {
        val context_: Context = with((receiver as DKodeinAware).dkodein) { instance() }
        // A new ApplicationContext wrapper is built on every call, so each view model gets its own
        // wrapper around the resolved Context.
        val applicationContext: ApplicationContext = ApplicationContext(context_)
        return EmojiStartupNavigationViewModel(applicationContext)
    }
}
