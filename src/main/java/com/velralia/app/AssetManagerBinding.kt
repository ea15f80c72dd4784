/*
 * Kodein provider lambda that resolves the untagged Context binding, wraps it in
 * ApplicationContext and returns that wrapper's assets.
 */
package com.velralia.app

import android.content.res.AssetManager

import com.velralia.core.ApplicationContext

import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object AssetManagerBinding : (NoArgSimpleBindingKodein<Any>) -> AssetManager {

    override fun invoke(kodein: NoArgSimpleBindingKodein<Any>): AssetManager = with(kodein) {
        val context = ApplicationContext(dkodein.Instance(TT(AssetsContextType()), null))

        context.assets
    }
}
