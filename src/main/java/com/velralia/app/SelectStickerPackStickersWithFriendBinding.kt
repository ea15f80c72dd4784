/*
 * Kodein provider function that constructs a new
 * SelectStickerPackStickersWithFriendNavigationViewModel on every invoke; it needs no
 * dependencies, so the binding context passed in goes unused.
 */
package com.velralia.app

import com.velralia.feature.stickerpacks.SelectStickerPackStickersWithFriendNavigationViewModel
import org.kodein.di.bindings.NoArgBindingKodein

internal object SelectStickerPackStickersWithFriendBinding : (NoArgBindingKodein<*>) -> SelectStickerPackStickersWithFriendNavigationViewModel {
    override fun invoke(receiver: NoArgBindingKodein<*>): SelectStickerPackStickersWithFriendNavigationViewModel {
        return SelectStickerPackStickersWithFriendNavigationViewModel()
    }
}
