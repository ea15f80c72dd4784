/*
 * Builds a CreateStickerPackViewModel by resolving a StickerPackConstructor and a Mira from the
 * receiver's Kodein container, passing them in that order.
 */
package com.velralia.app

import com.velralia.app.fragments.main.stickerpacks.CreateStickerPackViewModel
import com.velralia.core.stickerpacks.StickerPackConstructor
import com.velralia.mira.Mira
import org.kodein.di.DKodeinAware
import org.kodein.di.bindings.NoArgBindingKodein
import org.kodein.di.generic.instance

private object CreateStickerPackViewModelFactory : (NoArgBindingKodein<*>) -> CreateStickerPackViewModel {
    override fun invoke(receiver: NoArgBindingKodein<*>): CreateStickerPackViewModel {
        // Each lookup casts receiver to DKodeinAware; a receiver of another type throws
        // ClassCastException at this first cast.
        val constructor: StickerPackConstructor = with((receiver as DKodeinAware).dkodein) {
            instance()
        }
        val mira: Mira = with((receiver as DKodeinAware).dkodein) { instance() }
        return CreateStickerPackViewModel(constructor, mira)
    }
}
